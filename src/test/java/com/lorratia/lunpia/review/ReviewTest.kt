/*
 * Tests reviews end to end against the test backend. It covers a place's review list loaded in
 * batches from its detail screen, writing a review with photos for an offer, and the checks that
 * keep an empty, refused or offline review from being sent. It also covers the user's own review
 * list with its photo gallery, deletion, offline cache and emptying on refresh. The top-level
 * helpers read Robolectric's shadows for the latest toast, dialog and drawable resource, and write
 * small JPEG files to the cache dir. Each test signs in first, and reviews are often seeded
 * straight through api() before the screens are launched.
 */
package com.lorratia.lunpia.review

import com.lorratia.lunpia.noInternetSheets
import com.lorratia.lunpia.text
import com.lorratia.lunpia.row
import com.lorratia.lunpia.count
import com.lorratia.lunpia.api
import com.lorratia.lunpia.offline
import com.lorratia.lunpia.str
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.util.Base64
import android.view.View
import android.widget.ImageView
import com.fxn.pix.Pix
import com.lorratia.lunpia.AppTest
import com.lorratia.lunpia.R
import com.lorratia.lunpia.activity.AddReviewActivity
import com.lorratia.lunpia.activity.DetailActivity
import com.lorratia.lunpia.activity.GalleryActivity
import com.lorratia.lunpia.activity.MyReviewActivity
import com.lorratia.lunpia.activity.ProfileActivity
import com.lorratia.lunpia.activity.ReviewActivity
import com.lorratia.lunpia.app
import com.lorratia.lunpia.await
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.refreshAnswering
import com.lorratia.lunpia.launch
import com.lorratia.lunpia.nextStarted
import com.lorratia.lunpia.signIn
import com.lorratia.lunpia.viewmodel.MyReviewVM
import com.lorratia.lunpia.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

// Helpers shared by this area's tests and event/EventTest.kt.

internal fun detailIntent(id: Int, detail: Int, event: Int = 0): Intent =
    Intent(app(), DetailActivity::class.java).putExtra("id", id).putExtra("detail", detail).putExtra("event", event)

/**
 * Resource id that the image's current drawable was created from, as Robolectric's shadow records
 * it, so icons can be compared by id.
 */
internal fun ImageView.resId() = shadowOf(drawable).createdFromResId
internal fun toast(): String? = ShadowToast.getTextOfLatestToast()
/**
 * Waits until any dialog has been shown, then returns the most recent one, which may be one left
 * from earlier in the same test.
 */
internal fun dialog(): Dialog {
    waitUntil { ShadowDialog.getLatestDialog() != null }
    return ShadowDialog.getLatestDialog()
}

/** A small JPEG file, as a picker or the camera leaves one. */
internal fun jpeg(name: String): String {
    // Writes a 40 by 30 bitmap at JPEG quality 90 into the cache dir; reusing a name overwrites
    // the earlier file.
    val file = File(app().cacheDir, "$name.jpg")
    FileOutputStream(file).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    return file.absolutePath
}

@RunWith(RobolectricTestRunner::class)
class ReviewTest : AppTest() {

    @Before
    fun user() = signIn()

    @Test
    fun reviewsOfAPlaceOpenFromItsDetailAndLoadPageByPage() {
        // Nine reviews are posted for place 1 before the screen opens. Together with the two it
        // already had, the header reads 11.
        repeat(9) { api().postAddUlasanPlace("1", "Ulasan $it", "2", "4.0", "").execute() }
        val detail = launch<DetailActivity>(detailIntent(1, 0))
        waitUntil { detail.btnViewComment.visibility == View.VISIBLE }
        assertEquals("(11 ${str(R.string.ulasan)})", detail.starTotal.text.toString())

        detail.btnViewComment.performClick()
        // Robolectric records the started intent without starting it, so the review screen is
        // launched from that intent by hand.
        val reviews = launch<ReviewActivity>(nextStarted()!!)
        waitUntil { reviews.rvMyReview.count() == 9 }
        // Rows run newest first, so the last review posted, number 8, heads the list inside
        // quotation marks.
        assertEquals("“Ulasan 8”", reviews.rvMyReview.row(0).text(R.id.tvReview))
        assertEquals(View.VISIBLE, reviews.tvMoreReview.visibility)

        // The first batch shows 9 of the 11 reviews. The more link loads the remaining two, ending
        // with the oldest existing review, and then hides because nothing is left.
        reviews.tvMoreReview.performClick()
        waitUntil { reviews.rvMyReview.count() == 11 }
        assertEquals("“Bangunannya megah.”", reviews.rvMyReview.row(10).text(R.id.tvReview))
        assertEquals(View.GONE, reviews.tvMoreReview.visibility)
    }

    @Test
    fun aReviewWithPhotosWrittenForAnOfferIsListedForThatOffer() {
        val detail = launch<DetailActivity>(detailIntent(2, 1))
        waitUntil { detail.layAddReview.visibility == View.VISIBLE }
        assertEquals(str(R.string.belum_ada_ulasan), detail.tvReview.text.toString())

        detail.addReview.performClick()
        val addIntent = nextStarted()!!
        val add = launch<AddReviewActivity>(addIntent)
        add.addPhoto.performClick()
        // Three JPEGs come back as the picker's result list, and removing the middle row leaves
        // two.
        val picked = arrayListOf(jpeg("a"), jpeg("b"), jpeg("c"))
        shadowOf(add).receiveResult(nextStarted()!!, Activity.RESULT_OK, Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS, picked))
        add.rvImage.row(1).findViewById<View>(R.id.imgRemove).performClick()
        assertEquals(2, add.rvImage.count())

        add.rating.rating = 4f
        add.etReview.setText("Pemandunya ramah")
        // Four stars plus text pass the form's checks, so submitting finishes the screen with
        // RESULT_OK and a success toast.
        add.btnSubmit.performClick()
        waitUntil { add.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        assertEquals(str(R.string.tambah_ulasan_sukses), toast())

        // Handing that result back to the detail screen makes it load the offer's reviews again,
        // which reveals the view-all button.
        shadowOf(detail).receiveResult(addIntent, Activity.RESULT_OK, null)
        waitUntil { detail.btnViewComment.visibility == View.VISIBLE }
        detail.btnViewComment.performClick()
        val reviews = launch<ReviewActivity>(nextStarted()!!)
        waitUntil { reviews.rvMyReview.count() == 1 }
        val row = reviews.rvMyReview.row(0)
        assertEquals("“Pemandunya ramah”", row.text(R.id.tvReview))
        // With two photos kept, the second image slot shows and the third stays hidden.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.image2).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.image3).visibility)
    }

    @Test
    fun aReviewWithoutStarsOrTextOfflineOrRefusedIsNotSent() {
        val detail = launch<DetailActivity>(detailIntent(2, 0))
        waitUntil { detail.layAddReview.visibility == View.VISIBLE }
        detail.addReview.performClick()
        val add = launch<AddReviewActivity>(nextStarted()!!)

        // Neither an empty form nor text without stars is sent; both show the same empty-review
        // toast.
        add.btnSubmit.performClick()
        assertEquals(str(R.string.ulasan_tidak_boleh_kosong), toast())
        add.etReview.setText("Tanpa bintang")
        add.btnSubmit.performClick()
        assertEquals(str(R.string.ulasan_tidak_boleh_kosong), toast())

        add.rating.rating = 3f
        // Replacing the stored user with one the backend refuses makes the submit fail. The
        // failure toast shows, the button stays visible and the screen stays open.
        PreferenceHelper.setDataUser(app(), true, "99", "Tamu", "tamu@example.com", "", "uid-tamu", "", "", "", "0")
        add.btnSubmit.performClick()
        waitUntil { toast() == str(R.string.tambah_ulasan_gagal) }
        assertEquals(View.VISIBLE, add.btnSubmit.visibility)
        assertFalse(add.isFinishing)

        // Offline, the submit opens exactly one no-internet sheet. The final API call answering
        // status 0 confirms that none of the attempts stored a review.
        offline()
        add.btnSubmit.performClick()
        assertEquals(1, noInternetSheets())
        assertEquals(0, api().postUlasanPlace("2", "0", "9").execute().body()!!.status)
    }

    @Test
    fun myReviewsAreListedCachedAndDeleted() {
        // Two copies of one encoded photo, joined by a pipe, form the image field of the new
        // review.
        val photo = Base64.encodeToString(File(jpeg("p")).readBytes(), Base64.DEFAULT)
        api().postAddUlasanPlace("2", "Kota tua yang cantik", "1", "5.0", "$photo|$photo").execute()
        val profile = launch<ProfileActivity>()
        profile.findViewById<View>(R.id.cvUlasanku).performClick()
        val myIntent = nextStarted()!!
        val mine = launch<MyReviewActivity>(myIntent)
        // The user already has three reviews, so the new one makes four and is listed first.
        waitUntil { mine.rvMyReview.count() == 4 }
        val first = mine.rvMyReview.row(0)
        assertEquals("Kota Lama", first.text(R.id.tvPlace))

        first.findViewById<View>(R.id.image2).performClick()
        val gallery = nextStarted()!!
        // The stored review's image URLs are split on triple pipes. Tapping the second image slot
        // must open the gallery with the second URL.
        val urls = api().postMyReview("1").execute().body()!!.data!![0].image!!.split("|||")
        assertEquals(GalleryActivity::class.java.name, gallery.component!!.className)
        assertEquals(urls[1], gallery.getStringExtra("image"))

        // The MyReviewVM instance comes from Koin's global context. Waiting for its cache to hold
        // all four rows first makes the later drop to three a real change.
        val cache = GlobalContext.get().get<MyReviewVM>()
        cache.allData.await { it.size == 4 }
        first.findViewById<View>(R.id.imgDelete).performClick()
        // Deletion needs the dialog's confirm button. Afterwards the list, the backend and the
        // cache each hold three, and the deleted text is gone from the cache.
        dialog().findViewById<View>(R.id.btnHapus).performClick()
        waitUntil { mine.rvMyReview.count() == 3 }
        assertEquals(str(R.string.hapus_ulasan_sukses), toast())
        assertEquals(3, api().postMyReview("1").execute().body()!!.data!!.size)
        assertFalse(cache.allData.await { it.size == 3 }.any { it.review == "Kota tua yang cantik" })

        // Relaunching offline shows one no-internet sheet and still fills the list with the three
        // cached rows.
        offline()
        val cached = launch<MyReviewActivity>(myIntent)
        assertEquals(1, noInternetSheets())
        waitUntil { cached.rvMyReview.count() == 3 }
    }

    @Test
    fun noReviewsLeftOnRefreshEmptyTheListAndItsCache() {
        val mine = launch<MyReviewActivity>()
        waitUntil { mine.rvMyReview.count() == 3 }
        // A pull-to-refresh answered with status 1 and an empty data array clears the rows, shows
        // the no-data image and empties the cache as well.
        refreshAnswering("""{"status":1,"data":[]}""", mine.swipeToRefresh, mine)
        assertEquals(0, mine.rvMyReview.count())
        assertEquals(View.VISIBLE, mine.imgNoData.visibility)
        GlobalContext.get().get<MyReviewVM>().allData.await { it.isEmpty() }
    }
}
