// Stand-in for ARCore (AR device service); not the real library.
package com.google.ar.core;

import android.app.Activity;

/** The ARCore runtime is this stand-in itself, so it always reports itself installed. */
public class ArCoreApk {
    public enum InstallStatus { INSTALLED, INSTALL_REQUESTED }

    private static final ArCoreApk INSTANCE = new ArCoreApk();

    public static ArCoreApk getInstance() {
        return INSTANCE;
    }

    public InstallStatus requestInstall(Activity activity, boolean userRequestedInstall) {
        return InstallStatus.INSTALLED;
    }
}
