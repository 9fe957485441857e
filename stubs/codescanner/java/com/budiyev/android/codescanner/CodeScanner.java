// Stand-in for budiyev code-scanner (camera QR scanner); not the real library.
package com.budiyev.android.codescanner;

import android.content.Context;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the scanner's settings and callbacks. There is no camera here: a decoded code comes from
 * the host or a test through {@link #onDecoded(Result)} (find the scanner with
 * {@link CodeScannerView#getCodeScanner()}), which reaches the decode callback while
 * the preview runs (in SINGLE mode the preview then stops until startPreview is called again).
 */
public class CodeScanner {
    public static final int CAMERA_BACK = -1;
    public static final List<BarcodeFormat> ALL_FORMATS =
            Collections.unmodifiableList(Arrays.asList(BarcodeFormat.values()));

    private int camera = CAMERA_BACK;
    private List<BarcodeFormat> formats = ALL_FORMATS;
    private AutoFocusMode autoFocusMode = AutoFocusMode.SAFE;
    private ScanMode scanMode = ScanMode.SINGLE;
    private boolean autoFocusEnabled = true;
    private boolean flashEnabled;
    private DecodeCallback decodeCallback;
    private ErrorCallback errorCallback;
    private boolean previewActive;

    public CodeScanner(Context context, CodeScannerView view) {
        view.codeScanner = this;
    }

    public int getCamera() { return camera; }
    public void setCamera(int camera) { this.camera = camera; }
    public List<BarcodeFormat> getFormats() { return formats; }
    public void setFormats(List<BarcodeFormat> formats) { this.formats = formats; }
    public AutoFocusMode getAutoFocusMode() { return autoFocusMode; }
    public void setAutoFocusMode(AutoFocusMode autoFocusMode) { this.autoFocusMode = autoFocusMode; }
    public ScanMode getScanMode() { return scanMode; }
    public void setScanMode(ScanMode scanMode) { this.scanMode = scanMode; }
    public boolean isAutoFocusEnabled() { return autoFocusEnabled; }
    public void setAutoFocusEnabled(boolean autoFocusEnabled) { this.autoFocusEnabled = autoFocusEnabled; }
    public boolean isFlashEnabled() { return flashEnabled; }
    public void setFlashEnabled(boolean flashEnabled) { this.flashEnabled = flashEnabled; }
    public DecodeCallback getDecodeCallback() { return decodeCallback; }
    public void setDecodeCallback(DecodeCallback decodeCallback) { this.decodeCallback = decodeCallback; }
    public ErrorCallback getErrorCallback() { return errorCallback; }
    public void setErrorCallback(ErrorCallback errorCallback) { this.errorCallback = errorCallback; }

    /**
     * Only marks the preview as running; unlike the library, no camera opens and no decoding
     * starts, so codes arrive only through onDecoded.
     */
    public void startPreview() {
        previewActive = true;
    }

    public void releaseResources() {
        previewActive = false;
    }

    /**
     * Stand-in only: the camera decoded this code. Returns whether it was taken, which needs a
     * running preview and a format in the scanner's formats.
     */
    public boolean onDecoded(Result result) {
        if (!previewActive || !formats.contains(result.getBarcodeFormat())) return false;
        if (scanMode == ScanMode.SINGLE) previewActive = false;
        // The callback runs at once on the caller's thread, whereas the library calls it from its
        // decoder thread.
        if (scanMode != ScanMode.PREVIEW && decodeCallback != null) decodeCallback.onDecoded(result);
        return true;
    }
}
