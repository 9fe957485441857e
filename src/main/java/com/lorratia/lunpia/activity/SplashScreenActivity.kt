/*
 * Shows a splash image matched to the day or night UI mode, then after two seconds in the
 * foreground opens the intro, main or login screen depending on stored preferences and closes
 * itself. The routing runnable is built in onCreate and runs only through the handler, which
 * onResume arms and onPause disarms, so the two-second delay restarts in full on every return to
 * the foreground.
 */
package com.lorratia.lunpia.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import butterknife.BindView
import butterknife.ButterKnife
import com.lorratia.lunpia.R
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.helper.setThemeTextStatusBar
import com.lorratia.lunpia.util.CustomActivity

class SplashScreenActivity : CustomActivity() {

    @BindView(R.id.image) lateinit var image: ImageView
    private val handler = Handler()
    private lateinit var next: Runnable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setThemeTextStatusBar()

        setContentView(R.layout.activity_splash_screen)
        ButterKnife.bind(this)

        // Portrait is locked on every release except Android 8.0 (O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Undefined and non-night modes both get the day image.
        when(resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_UNDEFINED -> image.setImageResource(R.drawable.img_splash)
            Configuration.UI_MODE_NIGHT_NO -> image.setImageResource(R.drawable.img_splash)
            Configuration.UI_MODE_NIGHT_YES -> image.setImageResource(R.drawable.img_splash_night)
        }

        // Posted while the splash is in front (onResume), withdrawn when it is left (onPause).
        next = Runnable {

            // The first match wins, so a first-time user sees the intro even when a login is
            // stored.
            when {
                PreferenceHelper.getFirstTime(this) -> {
                    intent = Intent(this, IntroActivity::class.java)
                    startActivity(intent)
                }

                PreferenceHelper.getIsLogin(this) -> {
                    intent = Intent(this, MainActivity::class.java)
                    startActivity(intent)
                }

                else -> {
                    intent = Intent(this, LoginActivity::class.java)
                    startActivity(intent)
                }
            }
            // Finishing removes the splash from the back stack, so back from the next screen does
            // not return here.
            finish()

        }
    }

    override fun onResume() {
        super.onResume()
        handler.postDelayed(next, 2000)
    }

    override fun onPause() {
        handler.removeCallbacks(next)
        super.onPause()
    }
}
