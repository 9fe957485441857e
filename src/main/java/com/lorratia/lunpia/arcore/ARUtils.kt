/*
 * Static helpers used by ARActivity to report errors, create the ARCore session and turn session
 * failures into user messages. createArSession returns null instead of a session while
 * ARLocationPermissionHelper reports missing permission or an ARCore install is pending, leaving
 * the caller to retry on a later resume. Failures while building the session propagate as
 * UnavailableException, which handleSessionException maps to a toast.
 */
package com.lorratia.lunpia.arcore

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.widget.Toast
import com.google.ar.core.ArCoreApk
import com.google.ar.core.Config
import com.google.ar.core.Session
import com.google.ar.core.exceptions.UnavailableApkTooOldException
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException
import com.google.ar.core.exceptions.UnavailableException
import com.google.ar.core.exceptions.UnavailableSdkTooOldException
import uk.co.appoly.arcorelocation.utils.ARLocationPermissionHelper

class ARUtils {
    companion object{
        private const val TAG = "ARUtils"
        /**
         * Logs under the app's package name and shows a centred long toast; the problem's message
         * is appended when present, e.g. "Unable to get camera" with message "busy" gives "Unable
         * to get camera: busy".
         */
        fun displayError(context: Context, errorMsg: String, problem: Throwable?) {
            var msg = errorMsg
            val tag = context.packageName
            if (problem?.message != null) {
                Log.e(tag, msg, problem)
                msg += ": " + problem.message
            } else if (problem != null) {
                Log.e(tag, msg, problem)
            } else {
                Log.e(tag, msg)
            }

            // The toast is posted to the main looper, so this can be called from background
            // threads such as a future's completion callback.
            val mainHandler = Handler(Looper.getMainLooper())
            val showMsg = msg
            mainHandler.post {
                val toast = Toast.makeText(context, showMsg, Toast.LENGTH_LONG)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
        }

        @Throws(UnavailableException::class)
        fun createArSession(activity: Activity?, installRequested: Boolean): Session? {
            var session: Session? = null
            // if we have the camera permission, create the session
            if (ARLocationPermissionHelper.hasPermission(activity)) {
                // The second argument lets ARCore prompt the user only when no install has been
                // requested yet; INSTALL_REQUESTED means the user was sent to install, so no
                // session is made this time.
                when (ArCoreApk.getInstance().requestInstall(activity, !installRequested)) {
                    ArCoreApk.InstallStatus.INSTALL_REQUESTED -> return null
                    ArCoreApk.InstallStatus.INSTALLED -> {}
                }

                session = Session(activity)

                // Non-blocking camera update mode
                val config = Config(session)
                // LATEST_CAMERA_IMAGE makes session updates return straight away with the newest
                // camera image instead of waiting for a new one.
                config.updateMode = Config.UpdateMode.LATEST_CAMERA_IMAGE

                session.configure(config)
            }
            // Null when the permission check failed.
            return session
        }

        fun handleSessionException(activity: Activity?, sessionException: UnavailableException) {

            // Known causes of unavailability get a specific message; any other subclass is logged
            // and given a generic one.
            val message = when (sessionException) {
                is UnavailableArcoreNotInstalledException -> "Please install ARCore"
                is UnavailableApkTooOldException -> "Please update ARCore"
                is UnavailableSdkTooOldException -> "Please update this app"
                is UnavailableDeviceNotCompatibleException -> "This device does not support AR"
                else -> {
                    Log.e(TAG, "Exception: $sessionException")
                    "Failed to create AR session"
                }
            }
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        }
    }
}
