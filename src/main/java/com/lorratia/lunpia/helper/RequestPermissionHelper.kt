/*
 * Builds lists of Android runtime permission names for callers to pass to a permission request.
 * The lists are grouped as all, location, camera, storage, and camera plus storage. Each function
 * returns a fresh mutable ArrayList, so a caller can change it without affecting later calls.
 */
package com.lorratia.lunpia.helper

import android.Manifest

class RequestPermissionHelper {
    companion object {
        /**
         * Holds the union of the groups below, in the order storage, camera, then location.
         */
        fun requestAllPermission():ArrayList<String>{
            val permission: ArrayList<String> = arrayListOf()

            permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permission.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            permission.add(Manifest.permission.CAMERA)
            permission.add(Manifest.permission.ACCESS_FINE_LOCATION)
            permission.add(Manifest.permission.ACCESS_COARSE_LOCATION)

            return permission
        }

        fun requestLocationPermission():ArrayList<String>{
            val permission: ArrayList<String> = arrayListOf()

            permission.add(Manifest.permission.ACCESS_FINE_LOCATION)
            permission.add(Manifest.permission.ACCESS_COARSE_LOCATION)

            return permission
        }

        fun requestCameraPermission():ArrayList<String>{
            val permission: ArrayList<String> = arrayListOf()

            permission.add(Manifest.permission.CAMERA)

            return permission
        }

        fun requestStoragePermission():ArrayList<String>{
            val permission: ArrayList<String> = arrayListOf()

            permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permission.add(Manifest.permission.READ_EXTERNAL_STORAGE)

            return permission
        }

        /**
         * Holds the entries of requestCameraPermission followed by those of
         * requestStoragePermission.
         */
        fun requestCameraStoragePermission():ArrayList<String>{
            val permission: ArrayList<String> = arrayListOf()

            permission.add(Manifest.permission.CAMERA)
            permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permission.add(Manifest.permission.READ_EXTERNAL_STORAGE)

            return permission
        }
    }
}
