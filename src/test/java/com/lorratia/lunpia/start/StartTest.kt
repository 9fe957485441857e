/*
 * Checks the start flow: the splash waits about two seconds, then opens the intro on a first run,
 * the login once the intro has been seen, or the home screen when signed in. The intro's pager
 * shows its done button only on the last page. splashTarget advances the main looper in fixed
 * steps around the two-second mark. Its check callback runs while the splash is still on screen,
 * as with the night-mode image check.
 */
package com.lorratia.lunpia.start

import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat
import com.lorratia.lunpia.AppTest
import com.lorratia.lunpia.R
import com.lorratia.lunpia.activity.IntroActivity
import com.lorratia.lunpia.activity.LoginActivity
import com.lorratia.lunpia.activity.MainActivity
import com.lorratia.lunpia.activity.SplashScreenActivity
import com.lorratia.lunpia.app
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.launch
import com.lorratia.lunpia.nextStarted
import com.lorratia.lunpia.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    /** Starts the splash screen, checks it waits 2 s, and returns the screen it then opens. */
    private fun splashTarget(check: (SplashScreenActivity) -> Unit = {}): String? {
        val splash = launch<SplashScreenActivity>()
        check(splash)
        // At 1.9 s nothing may have started yet; 0.2 s more, 2.1 s in total, must pass the delay
        // and finish the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertNull(nextStarted())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(splash.isFinishing)
        return nextStarted()?.component?.className
    }

    @Test
    fun splashOpensIntroOnFirstRunThenLoginOrHome() {
        // With the night qualifier the splash must show the night image. The drawables are
        // compared by constant state because each load yields a new object.
        RuntimeEnvironment.setQualifiers("+night")
        assertEquals(IntroActivity::class.java.name, splashTarget {
            val nightImage = ContextCompat.getDrawable(app(), R.drawable.img_splash_night)!!.constantState
            assertEquals(nightImage, it.image.drawable.constantState)
        })

        // Marking the intro as seen sends the next splash to login, and signing in afterwards
        // sends it to the home screen.
        PreferenceHelper.setFirstTime(app())
        assertEquals(LoginActivity::class.java.name, splashTarget())

        signIn()
        assertEquals(MainActivity::class.java.name, splashTarget())
    }

    @Test
    fun introPagesThroughAndDoneOpensLoginOnce() {
        val intro = launch<IntroActivity>()
        assertEquals(View.GONE, intro.done.visibility)
        intro.next.performClick()
        intro.next.performClick()
        // Two next clicks move the pager from page 0 to page 2, the last one, where the done
        // button appears once the looper has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, intro.introPager.currentItem)
        assertEquals(View.VISIBLE, intro.done.visibility)

        intro.done.performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted()?.component?.className)
        assertTrue(intro.isFinishing)
        // Done also clears the first-run flag, so a splash started afterwards skips the intro.
        assertFalse(PreferenceHelper.getFirstTime(app()))
        assertEquals(LoginActivity::class.java.name, splashTarget())
    }
}
