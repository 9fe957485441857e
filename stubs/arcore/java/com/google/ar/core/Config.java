// Stand-in for ARCore (AR device service); not the real library.
package com.google.ar.core;

public class Config {
    public enum UpdateMode { BLOCKING, LATEST_CAMERA_IMAGE }

    private UpdateMode updateMode = UpdateMode.BLOCKING;

    public Config(Session session) {
    }

    public UpdateMode getUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(UpdateMode updateMode) {
        this.updateMode = updateMode;
    }
}
