// Stand-in for budiyev code-scanner (camera QR scanner); not the real library.
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(Result result);
}
