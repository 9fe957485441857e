/*
 * The test walks a chain of screens. At each step it waits for the main looper to settle and saves
 * a picture named by step and class. It then either follows the next started intent or taps a
 * visible done or next button, and it ends when neither exists or after twelve steps.
 * LoginActivity is passed by faking a Google sign-in result, and MainActivity by opening the
 * profile. AppTest supplies the local backend and tears the app down afterwards.
 */
package com.lorratia.lunpia

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.util.Base64
import android.graphics.Canvas
import android.view.View
import com.lorratia.lunpia.activity.LoginActivity
import com.lorratia.lunpia.activity.MainActivity
import com.lorratia.lunpia.activity.SplashScreenActivity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import org.json.JSONArray
import org.json.JSONObject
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
            // On the main screen the walk waits until the explore list has rows, so the picture
            // shows loaded content; with no adapter the count is 0 and waiting continues.
            if (activity is MainActivity) waitUntil { (activity as MainActivity).rvExplore.adapter?.itemCount ?: 0 > 0 }
            // A condition that is already true makes waitUntil idle the main looper just once.
            waitUntil { true }
            // For example, step 3 on MainActivity writes 03-MainActivity.png.
            shoot(activity, File(dir, "%02d-%s.png".format(step, activity.javaClass.simpleName)))
            println("screen $step: ${activity.javaClass.name}")
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
            when (activity) {
                is LoginActivity -> signIn(activity)
                is MainActivity -> activity.imgProfile.performClick()
            }
            // Intents without a component, such as implicit ones, are not followed.
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.takeIf { it.component != null }
            if (next != null) {
                activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
                continue
            }
            // getIdentifier returns 0 when no view id has that name, so absent buttons drop out. A
            // hidden button is skipped, and with none shown the walk ends.
            val button = listOf("done", "next").map { activity.resources.getIdentifier(it, "id", activity.packageName) }
                .mapNotNull { if (it == 0) null else activity.findViewById<View>(it) }
                .firstOrNull { it.isShown } ?: break
            button.performClick()
        }
    }

    /** Taps the Google button and hands back the seeded user's account as Play services' picker would. */
    private fun signIn(login: LoginActivity) {
        login.cvGoogle.performClick()
        val picker = shadowOf(login).nextStartedActivityForResult
        // This takes the picker intent off the application's started list as well, so the loop's
        // later read finds the screen opened after sign-in.
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        shadowOf(login).receiveResult(picker.intent, Activity.RESULT_OK, googleAccount("budi@example.com"))
        // signIn returns once sign-in has started another screen, and the loop then takes that
        // screen.
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
    }

    private fun googleAccount(email: String): Intent {
        val claims = JSONObject().put("sub", "uid-budi").put("name", "Budi").put("email", email)
        // The token has three dot-separated parts, and the middle one is the claims JSON in
        // unpadded URL-safe base64.
        val token = "h." + Base64.encodeToString(claims.toString().toByteArray(),
            Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) + ".s"
        val json = JSONObject().put("id", "g-1").put("tokenId", token).put("email", email)
            .put("expirationTime", "4102444800").put("obfuscatedIdentifier", "o-1").put("grantedScopes", JSONArray())
        return Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(json.toString()))
    }

    private fun shoot(activity: Activity, file: File) {
        val view = activity.window.decorView
        // Width and height are raised to at least 1 because a bitmap cannot be created with a zero
        // size, which a view not yet laid out would have.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
