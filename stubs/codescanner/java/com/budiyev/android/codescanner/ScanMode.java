// Stand-in for budiyev code-scanner (camera QR scanner); not the real library.
package com.budiyev.android.codescanner;

/** SINGLE stops the preview after a decode, CONTINUOUS keeps decoding, PREVIEW only previews. */
public enum ScanMode { SINGLE, CONTINUOUS, PREVIEW }
