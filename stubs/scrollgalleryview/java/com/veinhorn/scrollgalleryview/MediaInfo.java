// Stand-in for ScrollGalleryView (image gallery view); not the real library.
package com.veinhorn.scrollgalleryview;

/** One gallery item: the URL of an image. */
public class MediaInfo {
    final String url;

    public MediaInfo(String url) {
        this.url = url;
    }
}
