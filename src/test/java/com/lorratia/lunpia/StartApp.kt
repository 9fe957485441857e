package com.lorratia.lunpia

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.lorratia.lunpia.activity.SplashScreenActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The start command (see README): launches the launcher activity in Robolectric with MyApplication against
 * the backend stand-in, follows each screen the app opens, and saves a PNG of each under target/screens/.
 * The intro is paged through with its own buttons.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {

    @Test
    fun start() {
        val dir = File("target/screens").apply { mkdirs() }
        var activity: Activity = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        for (step in 1..12) {
            waitUntil { true }
            shoot(activity, File(dir, "%02d-%s.png".format(step, activity.javaClass.simpleName)))
            println("screen $step: ${activity.javaClass.name}")
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (next != null) {
                activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
                continue
            }
            val button = listOf("done", "next").map { activity.resources.getIdentifier(it, "id", activity.packageName) }
                .mapNotNull { if (it == 0) null else activity.findViewById<View>(it) }
                .firstOrNull { it.isShown } ?: break
            button.performClick()
        }
    }

    private fun shoot(activity: Activity, file: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
