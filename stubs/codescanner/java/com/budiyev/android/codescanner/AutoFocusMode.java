// Stand-in for budiyev code-scanner (camera QR scanner); not the real library.
package com.budiyev.android.codescanner;

public enum AutoFocusMode { SAFE, CONTINUOUS }
