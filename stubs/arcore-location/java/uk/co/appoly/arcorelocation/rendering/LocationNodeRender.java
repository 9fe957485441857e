// Stand-in for ARCore-Location (AR location markers); not the real library.
package uk.co.appoly.arcorelocation.rendering;

public interface LocationNodeRender {
    void render(LocationNode node);
}
