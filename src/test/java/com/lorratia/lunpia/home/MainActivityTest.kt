/*
 * Robolectric tests of the home screen, each run with a signed-in user. The home helper launches
 * MainActivity and waits until all five lists have loaded, so every test starts from a settled
 * screen. The tests then work through the view models held by Koin to change the Room cache. They
 * can also switch the network off, or click rows and read the Intent of the next activity started.
 * The RecyclerView.row extension finds a row whose title or nama view shows the given text, and
 * fails the assertion when none does.
 */
package com.lorratia.lunpia.home

import com.lorratia.lunpia.noInternetSheets
import com.lorratia.lunpia.shows
import com.lorratia.lunpia.row
import com.lorratia.lunpia.count
import com.lorratia.lunpia.backendUser
import com.lorratia.lunpia.offline
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorratia.lunpia.AppTest
import com.lorratia.lunpia.R
import com.lorratia.lunpia.activity.DetailActivity
import com.lorratia.lunpia.activity.ExploreMapsActivity
import com.lorratia.lunpia.activity.MainActivity
import com.lorratia.lunpia.activity.ProfileActivity
import com.lorratia.lunpia.activity.SaveFavoriteActivity
import com.lorratia.lunpia.activity.SemuaEventActivity
import com.lorratia.lunpia.activity.SemuaPenawaranActivity
import com.lorratia.lunpia.app
import com.lorratia.lunpia.db.entity.RekomendasiEntity
import com.lorratia.lunpia.await
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.launch
import com.lorratia.lunpia.nextStarted
import com.lorratia.lunpia.signIn
import com.lorratia.lunpia.viewmodel.EventVM
import com.lorratia.lunpia.viewmodel.KategoriVM
import com.lorratia.lunpia.viewmodel.PenawaranVM
import com.lorratia.lunpia.viewmodel.RekomendasiVM
import com.lorratia.lunpia.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/** The row of this list whose title reads [title], laid out. */
fun RecyclerView.row(title: String): View = (0 until count()).asSequence().map { row(it) }
    .firstOrNull { it.findViewById<TextView>(R.id.title)?.text == title || it.findViewById<TextView>(R.id.nama)?.text == title }
    ?: throw AssertionError("no row $title")

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {

    // A getter, not a stored value, so each use asks GlobalContext for the Koin instance that is
    // current at that moment.
    private val koin get() = GlobalContext.get()

    @Before
    fun signedIn() = signIn()

    // Waits for the row counts this data is expected to give: 5 explore, 2 offers, 6
    // recommendations, 3 events and 2 museum rows.
    private fun home(): MainActivity = launch<MainActivity>().also { main ->
        waitUntil {
            main.rvExplore.count() == 5 && main.rvPenawaran.count() == 2 && main.rvRekomendasi.count() == 6 &&
                main.rvEvent.count() == 3 && main.rvMuseum.count() == 2
        }
    }

    @Test
    fun homeShowsEverySectionCachesItAndRefreshLoadsAgain() {
        val main = home()
        assertEquals("Budi", main.textUser.text.toString())
        // Six cached categories, the first being Semua, while the explore list above holds five
        // rows.
        assertEquals(listOf("Semua", "Wisata Alam", "Museum", "Kuliner", "Belanja", "Transportasi"),
            koin.get<KategoriVM>().allData.await { it.size == 6 }.map { it.title })
        main.rvExplore.row("Wisata Alam")
        main.rvPenawaran.row("Tur Malam Lawang Sewu")
        main.rvRekomendasi.row("Lawang Sewu")
        main.rvEvent.row("Festival Lumpia")
        main.rvMuseum.row("Tiket Sam Poo Kong")
        // The event shimmer must be hidden once the events are bound.
        assertEquals(View.GONE, main.shimmerEvent.visibility)

        // Emptying the cached events drives the list to zero through its observer. The refresh
        // that follows must then load the three events again from the backend and clear the
        // spinner.
        koin.get<EventVM>().deleteAllData()
        waitUntil { main.rvEvent.count() == 0 }
        // Set by hand because calling onRefresh directly skips the swipe gesture; the wait then
        // checks that the activity turns the spinner off.
        main.swipeToRefresh.isRefreshing = true
        main.onRefresh()
        waitUntil { main.rvEvent.count() == 3 && !main.swipeToRefresh.isRefreshing }
    }

    @Test
    fun aRecommendationWithoutADistanceStillShows() {
        val main = home()
        // Inserted straight into the cache with most fields null. The list must grow from six to
        // seven rows and bind this row without throwing.
        koin.get<RekomendasiVM>().insert(RekomendasiEntity(9, null, "Tanpa Jarak", null, "0", "0", null, null, null))
        waitUntil { main.rvRekomendasi.count() == 7 }
        main.rvRekomendasi.row("Tanpa Jarak")
    }

    @Test
    fun offlineHomeShowsTheCachedSectionsAndSavesNothing() {
        // A first online visit fills the cache, and closing the activity makes the offline launch
        // start fresh.
        home().finish()
        offline()
        val main = launch<MainActivity>()
        waitUntil { main.rvExplore.count() == 5 && main.rvPenawaran.count() == 2 && main.rvRekomendasi.count() == 6 && main.rvEvent.count() == 3 }
        // Offline, the museum section stays empty while the other four come from the cache, and
        // one no-internet sheet appears.
        assertEquals(0, main.rvMuseum.count())
        assertEquals(1, noInternetSheets())

        // A save tap offline shows a second sheet and leaves the favourite string at "1".
        main.rvEvent.row("Lomba Lari Pagi").findViewById<View>(R.id.save).performClick()
        assertEquals(2, noInternetSheets())
        assertEquals("1", PreferenceHelper.getEventFavorite(app()))
    }

    @Test
    fun saveIconsOnEventsAndOffersToggleTheFavouriteEverywhere() {
        val main = home()
        val events = koin.get<EventVM>().allData
        // A lambda, so the row is looked up afresh on each call and sees the views as rebound
        // after every change.
        val eventSave = { main.rvEvent.row("Lomba Lari Pagi").findViewById<ImageView>(R.id.save) }
        // Event 2 starts unsaved. One click turns the favourite string "1" into "1,2", sets the
        // cached save flag to 1, swaps the icon and updates the backend user. A second click
        // undoes each of these.
        assertTrue(eventSave().shows(R.drawable.ic_unsave))
        eventSave().performClick()
        assertEquals("1,2", PreferenceHelper.getEventFavorite(app()))
        events.await { it.single { e -> e.id == 2 }.save == 1 }
        waitUntil { eventSave().shows(R.drawable.ic_saved) && backendUser().favoriteEvent == "1,2" }
        eventSave().performClick()
        assertEquals("1", PreferenceHelper.getEventFavorite(app()))
        events.await { it.single { e -> e.id == 2 }.save == 0 }
        waitUntil { eventSave().shows(R.drawable.ic_unsave) && backendUser().favoriteEvent == "1" }

        // Offers follow the same round trip, through the iklan favourite string and favoriteIklan.
        val offers = koin.get<PenawaranVM>().allData
        val offerSave = { main.rvPenawaran.row("Jalan Kaki Kota Lama").findViewById<ImageView>(R.id.save) }
        offerSave().performClick()
        assertEquals("1,2", PreferenceHelper.getIklanFavorite(app()))
        offers.await { it.single { o -> o.id == 2 }.save == 1 }
        waitUntil { offerSave().shows(R.drawable.ic_saved) && backendUser().favoriteIklan == "1,2" }
        offerSave().performClick()
        assertEquals("1", PreferenceHelper.getIklanFavorite(app()))
        waitUntil { offerSave().shows(R.drawable.ic_unsave) && backendUser().favoriteIklan == "1" }
    }

    @Test
    fun homeOpensTheScreenOfWhatIsTapped() {
        val main = home()
        // Clicks the view and returns the Intent recorded for the next started activity; the !!
        // fails if the click started nothing.
        fun opened(view: View) = view.performClick().let { nextStarted()!! }

        val explore = opened(main.rvExplore.row("Museum"))
        assertEquals(ExploreMapsActivity::class.java.name, explore.component?.className)
        // The Museum entry opens the map with category id 2.
        assertEquals(2, explore.getIntExtra("id", -1))

        // The first cached recommendation is used instead of a fixed name, so the check holds
        // whatever order the list arrives in.
        val recommended = koin.get<RekomendasiVM>().allData.await { it.isNotEmpty() }.first()
        // Each pair is the expected id and detail value: rows from offers expect detail 1,
        // recommendations 0, events 2 and museum tickets 3. Only the event row (detail 2) also
        // carries an event extra of 1; for the others it is absent (-1).
        for ((view, idDetail) in listOf(
            main.rvPenawaran.row("Jalan Kaki Kota Lama") to (2 to 1),
            main.rvRekomendasi.row(recommended.title!!) to (recommended.id to 0),
            main.rvEvent.row("Pameran Batik") to (3 to 2),
            main.rvMuseum.row("Tiket Sam Poo Kong") to (2 to 3))) {
            val detail = opened(view)
            assertEquals(DetailActivity::class.java.name, detail.component?.className)
            assertEquals(idDetail, detail.getIntExtra("id", -1) to detail.getIntExtra("detail", -1))
            assertEquals(if (idDetail.second == 2) 1 else -1, detail.getIntExtra("event", -1))
        }

        // Header buttons and icons open the offer list, the event list, the favourites and the
        // profile.
        assertEquals(SemuaPenawaranActivity::class.java.name, opened(main.btnPenawaran).component?.className)
        assertEquals(SemuaEventActivity::class.java.name, opened(main.btnEvent).component?.className)
        assertEquals(SaveFavoriteActivity::class.java.name, opened(main.imgSavedList).component?.className)
        assertEquals(ProfileActivity::class.java.name, opened(main.imgProfile).component?.className)
    }
}
