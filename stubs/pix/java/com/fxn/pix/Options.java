// Stand-in for Pix (image picker); not the real library.
package com.fxn.pix;

import java.io.Serializable;
import java.util.ArrayList;

/** What Pix.start is asked for; travels to the Pix activity in its intent. */
public class Options implements Serializable {
    int requestCode;
    int count = 1;
    boolean frontfacing;
    ArrayList<String> preSelectedUrls = new ArrayList<>();
    boolean excludeVideos;
    int screenOrientation;
    String path;

    public static Options init() {
        return new Options();
    }

    public Options setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Options setCount(int count) {
        this.count = count;
        return this;
    }

    /**
     * Never read by Pix here, whereas the library opens its camera on the front lens when this is
     * set.
     */
    public Options setFrontfacing(boolean frontfacing) {
        this.frontfacing = frontfacing;
        return this;
    }

    public Options setPreSelectedUrls(ArrayList<String> preSelectedUrls) {
        this.preSelectedUrls = new ArrayList<>(preSelectedUrls);
        return this;
    }

    public Options setExcludeVideos(boolean excludeVideos) {
        this.excludeVideos = excludeVideos;
        return this;
    }

    public Options setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
        return this;
    }

    public Options setPath(String path) {
        this.path = path;
        return this;
    }
}
