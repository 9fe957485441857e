/*
 * checkPermission remembers one request code and asks only for permissions not yet granted. If
 * none are missing, the callback fires at once with no dialog. The result the activity forwards is
 * then matched against that code and reduced to exactly one of the four callbacks.
 */
package com.lorratia.lunpia.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Asks for a list of permissions and reports the outcome to the activity, which must implement
 * PermissionResultCallback and hand its onRequestPermissionsResult on to this class.
 */
public class PermissionUtil {

    private final Activity activity;
    private final PermissionResultCallback callback;
    private int requestCode;

    public PermissionUtil(Activity activity) {
        this.activity = activity;
        // The cast throws ClassCastException here if the activity does not implement
        // PermissionResultCallback.
        this.callback = (PermissionResultCallback) activity;
    }

    public void checkPermission(ArrayList<String> permissions, int requestCode) {
        // Only the latest code is kept, so a result for an earlier, overlapping request is
        // ignored.
        this.requestCode = requestCode;
        ArrayList<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            // For example, asking for camera and location with camera already granted requests
            // only location, and the later result lists only location.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        if (needed.isEmpty()) {
            callback.PermissionGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, needed.toArray(new String[0]), requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode) return;
        ArrayList<String> granted = new ArrayList<>();
        boolean neverAskAgain = false;
        // The loop is bounded by both arrays' lengths, so mismatched arrays cannot be indexed past
        // either end.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                neverAskAgain = true;
            }
        }
        // A cancelled request arrives with empty arrays; the length check keeps that from counting
        // as all granted, so it ends in PermissionDenied.
        if (permissions.length > 0 && granted.size() == permissions.length) {
            callback.PermissionGranted(requestCode);
        } else if (!granted.isEmpty()) {
            callback.PartialPermissionGranted(requestCode, granted);
        } else if (neverAskAgain) {
            callback.NeverAskAgain(requestCode);
        } else {
            callback.PermissionDenied(requestCode);
        }
    }

    public interface PermissionResultCallback {
        void PermissionGranted(int request_code);

        void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions);

        void PermissionDenied(int request_code);

        void NeverAskAgain(int request_code);
    }
}
