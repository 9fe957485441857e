// Stand-in for budiyev code-scanner (camera QR scanner); not the real library.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The view the camera preview would show in. */
public class CodeScannerView extends FrameLayout {
    CodeScanner codeScanner;

    /**
     * Draws no camera preview or viewfinder frame, unlike the library's view.
     */
    public CodeScannerView(Context context) {
        super(context);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stand-in only: the scanner made for this view, for a host or test to hand in a decode. */
    public CodeScanner getCodeScanner() {
        return codeScanner;
    }
}
