/*
 * Robolectric tests of Google sign-in on the login screen, each starting signed out of Firebase.
 * signInWith clicks the Google button, checks that the account picker was started for result with
 * request code 1 and that the progress bar shows, then hands the activity a prepared result.
 * account builds that result from a JSON account whose ID token has a Base64 claims section in the
 * middle. The tests then check the stored preferences, the Room caches reached through Koin view
 * models, the count of no-internet sheets and the activity started next.
 */
package com.lorratia.lunpia.login

import android.app.Activity
import android.content.Intent
import android.util.Base64
import android.view.View
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.Status
import com.google.firebase.auth.FirebaseAuth
import com.lorratia.lunpia.AppTest
import com.lorratia.lunpia.activity.LoginActivity
import com.lorratia.lunpia.activity.MainActivity
import com.lorratia.lunpia.activity.MyReviewActivity
import com.lorratia.lunpia.app
import com.lorratia.lunpia.await
import com.lorratia.lunpia.count
import com.lorratia.lunpia.db.entity.EventEntity
import com.lorratia.lunpia.db.entity.KategoriEntity
import com.lorratia.lunpia.db.entity.MyReviewEntity
import com.lorratia.lunpia.db.entity.SearchEntity
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.launch
import com.lorratia.lunpia.nextStarted
import com.lorratia.lunpia.noInternetSheets
import com.lorratia.lunpia.offline
import com.lorratia.lunpia.online
import com.lorratia.lunpia.viewmodel.EventVM
import com.lorratia.lunpia.viewmodel.KategoriVM
import com.lorratia.lunpia.viewmodel.MyReviewVM
import com.lorratia.lunpia.viewmodel.RiwayatSearchVM
import com.lorratia.lunpia.waitUntil
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : AppTest() {

    @Before
    fun signedOut() = FirebaseAuth.getInstance().signOut()

    /** Taps the Google button and hands back what Play services' account picker would return. */
    private fun signInWith(login: LoginActivity, result: Intent) {
        login.cvGoogle.performClick()
        val picker = shadowOf(login).nextStartedActivityForResult
        assertEquals(1, picker.requestCode)
        // Takes one entry off the queue of started activities, so later nextStarted calls in the
        // tests see what follows the picker.
        nextStarted()
        assertEquals(View.VISIBLE, login.progressBar.visibility)
        // The result is delivered for the picker's own intent, which ties it to request code 1.
        shadowOf(login).receiveResult(picker.intent, Activity.RESULT_OK, result)
    }

    /** A Google account whose ID token carries the claims Firebase reads. */
    private fun account(email: String?): Intent {
        // A null email makes JSONObject.put drop the key, giving a token and an account with no
        // email.
        val claims = JSONObject().put("sub", "uid-budi").put("name", "Budi").put("email", email)
            .put("picture", "https://example.com/budi.png")
        // Only the middle section carries the claims, encoded URL-safe with no padding or line
        // breaks, as token sections are.
        val token = "h." + Base64.encodeToString(claims.toString().toByteArray(),
            Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) + ".s"
        val json = JSONObject().put("id", "g-1").put("tokenId", token).put("email", email)
            .put("expirationTime", "4102444800").put("obfuscatedIdentifier", "o-1").put("grantedScopes", JSONArray())
        return Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(json.toString()))
    }

    /**
     * True once the spinner is gone and the Google icon shows again.
     */
    private fun buttonIsBack(login: LoginActivity) =
        login.progressBar.visibility == View.GONE && login.imgGoogle.visibility == View.VISIBLE

    @Test
    fun googleSignInStoresTheUserWipesAnotherUsersCacheAndOpensHome() {
        val koin = GlobalContext.get()
        // Marks user 2 as the last signed-in user and fills four caches, so signing in as user 1
        // must wipe them.
        PreferenceHelper.setLastUser(app(), 2)
        koin.get<KategoriVM>().insert(KategoriEntity(9, "Lama", "", "", "", 1, false))
        koin.get<RiwayatSearchVM>().insert(SearchEntity(9, "", "Museum", "Lama"))
        koin.get<EventVM>().insert(EventEntity(9, "", "Lama", "1", "", "", "", "", "", 0))
        // the previous user saw a review of theirs in Ulasanku offline
        koin.get<MyReviewVM>().insert(MyReviewEntity(9, "9", "Lama", "", "4.0", "Ulasan lama", "", null, ""))
        offline()
        // Opening the reviews offline confirms that the old review is really cached before
        // sign-in.
        launch<MyReviewActivity>().also { mine -> waitUntil { mine.rvMyReview.count() == 1 } }
        online()

        val login = launch<LoginActivity>()
        // The first-time flag must already be off while the login screen is up.
        assertFalse(PreferenceHelper.getFirstTime(app()))
        signInWith(login, account("budi@example.com"))
        waitUntil { login.isFinishing }

        // After the backend accepts the account, the preferences hold user 1's id, name and
        // favourites, and the last user becomes 1.
        assertEquals(MainActivity::class.java.name, nextStarted()?.component?.className)
        assertTrue(PreferenceHelper.getIsLogin(app()))
        assertEquals("1", PreferenceHelper.getIdUser(app()))
        assertEquals("Budi Santoso", PreferenceHelper.getNamaUser(app()))
        assertEquals("1,4", PreferenceHelper.getPlaceFavorite(app()))
        assertEquals("1", PreferenceHelper.getEventFavorite(app()))
        assertEquals(1, PreferenceHelper.getLastUser(app()))
        koin.get<KategoriVM>().allData.await { it.isEmpty() }
        koin.get<RiwayatSearchVM>().allData.await { it.isEmpty() }
        koin.get<EventVM>().allData.await { it.isEmpty() }
        // Offline the reviews screen cannot fetch, so zero rows proves the cached review was
        // deleted.
        offline()
        assertEquals(0, launch<MyReviewActivity>().rvMyReview.count())
    }

    @Test
    fun aUserStillSignedInIsSignedInAgainWithoutWipingTheCache() {
        // Only the first launch goes through the picker; the second finds Firebase still signed in
        // and moves on to home without clearing the history entry.
        signInWith(launch(), account("budi@example.com"))
        waitUntil { PreferenceHelper.getIsLogin(app()) }
        // Drops the home start from the first sign-in, so the check below sees the one from the
        // second.
        nextStarted()
        val history = GlobalContext.get().get<RiwayatSearchVM>()
        history.insert(SearchEntity(1, "", "Museum", "Lawang Sewu"))

        val again = launch<LoginActivity>()
        waitUntil { again.isFinishing }
        assertEquals(MainActivity::class.java.name, nextStarted()?.component?.className)
        assertEquals(1, history.allData.await().size)
    }

    @Test
    fun failedSignInsRestoreTheButtonAndStayOnLogin() {
        val login = launch<LoginActivity>()

        // Google reports a cancelled sign-in
        signInWith(login, Intent().putExtra("googleSignInStatus", Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)))
        assertEquals("Sign In Cancelled", ShadowToast.getTextOfLatestToast())
        assertTrue(buttonIsBack(login))

        // the backend answers a status other than 1 (an account without an email)
        signInWith(login, account(null))
        waitUntil { buttonIsBack(login) }
        assertFalse(PreferenceHelper.getIsLogin(app()))

        // no network: the no-internet sheet
        FirebaseAuth.getInstance().signOut()
        offline()
        // Counted first because earlier steps may already have shown sheets; only an increase is
        // asserted.
        val sheets = noInternetSheets()
        signInWith(login, account("budi@example.com"))
        waitUntil { buttonIsBack(login) }
        assertTrue(noInternetSheets() > sheets)

        // None of the three failures left the screen, stored a login or started another activity.
        assertFalse(login.isFinishing)
        assertFalse(PreferenceHelper.getIsLogin(app()))
        assertNull(nextStarted())
    }
}
