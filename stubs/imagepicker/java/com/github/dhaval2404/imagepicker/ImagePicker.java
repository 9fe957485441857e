// Stand-in for dhaval2404 ImagePicker (camera image picker); not the real library.
package com.github.dhaval2404.imagepicker;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * Starts ImagePickerActivity for a result; the result intent carries the saved file's path, or,
 * with RESULT_ERROR, an error message.
 */
public class ImagePicker {
    public static final int RESULT_ERROR = 64;
    static final String EXTRA_FILE_PATH = "extra.file_path";
    static final String EXTRA_ERROR = "extra.error";
    static final String EXTRA_SAVE_DIR = "extra.save_dir";

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }

    public static File getFile(Intent data) {
        String path = data == null ? null : data.getStringExtra(EXTRA_FILE_PATH);
        return path == null ? null : new File(path);
    }

    public static String getError(Intent data) {
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        return error == null ? "Unknown Error!" : error;
    }

    public static class Builder {
        private final Fragment fragment;
        private File saveDir;

        Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        /** The camera is the only source this stand-in offers. */
        public Builder cameraOnly() {
            return this;
        }

        public Builder saveDir(File saveDir) {
            this.saveDir = saveDir;
            return this;
        }

        /** There is no crop screen here: the captured image is returned whole. */
        public Builder crop() {
            return this;
        }

        public void start(int requestCode) {
            Intent intent = new Intent(fragment.requireContext(), ImagePickerActivity.class);
            if (saveDir != null) intent.putExtra(EXTRA_SAVE_DIR, saveDir.getAbsolutePath());
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
