/*
 * Drives the profile screen under Robolectric with a user signed in before every test. It checks
 * the shown name, email and tabs, and that each card starts its own list screen. It checks that
 * the second tab shows the version and the current year, and that an order extra opens the
 * purchases screen. It checks that a picked gallery image is uploaded and its URL stored, and that
 * logout clears the login flag and restarts at login. Started screens are read back through
 * nextStarted, and asynchronous outcomes are awaited with waitUntil instead of fixed sleeps.
 */
package com.lorratia.lunpia.profile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.lorratia.lunpia.AppTest
import com.lorratia.lunpia.R
import com.lorratia.lunpia.activity.LoginActivity
import com.lorratia.lunpia.activity.MyEventActivity
import com.lorratia.lunpia.activity.MyReviewActivity
import com.lorratia.lunpia.activity.MyTicketActivity
import com.lorratia.lunpia.activity.PembelianActivity
import com.lorratia.lunpia.activity.ProfileActivity
import com.lorratia.lunpia.app
import com.lorratia.lunpia.constant.ConstantValue
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.launch
import com.lorratia.lunpia.nextStarted
import com.lorratia.lunpia.signIn
import com.lorratia.lunpia.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.URL
import java.util.Calendar
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest : AppTest() {

    @Before
    fun signedIn() = signIn()

    /**
     * Class name of the screen nextStarted reports, or null when it reports none.
     */
    private fun started() = nextStarted()?.component?.className

    @Test
    fun showsTheUserAndItsTabsWhoseCardsOpenTheUsersLists() {
        val profile = launch<ProfileActivity>()
        assertEquals("Budi", profile.tvNama.text.toString())
        assertEquals("budi@example.com", profile.tvEmail.text.toString())
        assertEquals(listOf("Aktivitasku", "Tentang"), (0..1).map { profile.tabLayout.getTabAt(it)!!.text.toString() })

        // Each card click is checked right after it, so each assertion reads the intent that card
        // produced.
        profile.findViewById<View>(R.id.cvUlasanku).performClick()
        assertEquals(MyReviewActivity::class.java.name, started())
        profile.findViewById<View>(R.id.cvEvent).performClick()
        assertEquals(MyEventActivity::class.java.name, started())
        profile.findViewById<View>(R.id.cvTiket).performClick()
        assertEquals(MyTicketActivity::class.java.name, started())

        // The pager follows the tab selection, so the test waits for page 1 before reading that
        // page's views.
        profile.tabLayout.getTabAt(1)!!.select()
        waitUntil { profile.viewPager.currentItem == 1 }
        assertEquals("V-1.1.8", profile.findViewById<TextView>(R.id.tv_version).text.toString())
        // The expected year is read from the clock at run time, so the check holds in any year.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR).toString(),
            profile.findViewById<TextView>(R.id.tv_year).text.toString())
    }

    @Test
    fun afterAnOrderItOpensThePurchases() {
        // The successOrder extra set to true is enough for the screen to start the purchases
        // screen by itself, with no click.
        launch<ProfileActivity>(Intent(app(), ProfileActivity::class.java).putExtra("successOrder", true))
        waitUntil { started() == PembelianActivity::class.java.name }
    }

    @Test
    fun aNewPictureIsUploadedAndShown() {
        val profile = launch<ProfileActivity>()
        profile.imgEditPic.performClick()
        val picker = shadowOf(profile).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, picker.intent.action)
        assertEquals(ConstantValue.GALLERY_IMAGE_REQ_CODE, picker.requestCode)

        // An 8 by 8 PNG is encoded with ImageIO and registered as the content behind the gallery
        // URI, so the activity reads real image bytes from the resolver.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }
        val uri = Uri.parse("content://media/external/images/media/7")
        shadowOf(app().contentResolver).registerInputStream(uri, ByteArrayInputStream(png.toByteArray()))
        // Delivering RESULT_OK with that URI as data answers the picker request the way a gallery
        // would.
        shadowOf(profile).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))

        // The stored picture URL turns into an avatar path under the test backend's base URL once
        // the upload succeeds. By then the progress bar must be hidden, and the URL must serve
        // non-empty bytes.
        waitUntil { PreferenceHelper.getPicUser(app())!!.startsWith(backend.baseUrl() + "img/up/avatar-") }
        assertEquals(View.GONE, profile.progressBar.visibility)
        assertTrue(URL(PreferenceHelper.getPicUser(app())).readBytes().isNotEmpty())
    }

    @Test
    fun logoutClearsTheUserAndReturnsToLogin() {
        val profile = launch<ProfileActivity>()
        profile.btnLogout.performClick()

        val login = nextStarted()!!
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        // Logout must clear the task so Back cannot return to signed-in screens. The profile must
        // also finish and the stored login flag must turn false.
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(profile.isFinishing)
        assertFalse(PreferenceHelper.getIsLogin(app()))
    }
}
