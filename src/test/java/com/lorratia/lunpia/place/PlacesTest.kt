/*
 * Robolectric tests of the place screens: the explore map with category chips, the category list,
 * a place's detail and the saved-places screen, all for a signed-in user. open launches an
 * activity with a category id, and homeCachedCategories fills the Room category cache by visiting
 * home first. MapHost takes the maps library's part so markers can be counted. A save is checked
 * three ways: in the favourite preference string, in the favourite cache and on the backend
 * through savedOnBackend.
 */
package com.lorratia.lunpia.place

import com.lorratia.lunpia.noInternetSheets
import com.lorratia.lunpia.shows
import com.lorratia.lunpia.text
import com.lorratia.lunpia.texts
import com.lorratia.lunpia.row
import com.lorratia.lunpia.count
import com.lorratia.lunpia.api
import com.lorratia.lunpia.offline
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.google.android.gms.internal.maps.zzt
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.lorratia.lunpia.AppTest
import com.lorratia.lunpia.R
import com.lorratia.lunpia.activity.DaftarPariwisataActivity
import com.lorratia.lunpia.activity.DetailActivity
import com.lorratia.lunpia.activity.ExploreMapsActivity
import com.lorratia.lunpia.activity.MainActivity
import com.lorratia.lunpia.activity.SaveFavoriteActivity
import com.lorratia.lunpia.app
import com.lorratia.lunpia.await
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.refreshAnswering
import com.lorratia.lunpia.launch
import com.lorratia.lunpia.nextStarted
import com.lorratia.lunpia.signIn
import com.lorratia.lunpia.viewmodel.KategoriItemVM
import com.lorratia.lunpia.viewmodel.KategoriVM
import com.lorratia.lunpia.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlacesTest : AppTest() {

    /**
     * A getter, so each use resolves Koin from the context current at that time.
     */
    private val koin get() = GlobalContext.get()

    @Before
    fun signedIn() = signIn()

    /**
     * Reified, so one helper builds the Intent for any activity class, with the category as its id
     * extra.
     */
    private inline fun <reified T : Activity> open(kategori: Int) = launch<T>(Intent(app(), T::class.java).putExtra("id", kategori))

    /** The home screen caches the categories in Room, as it has before any of these screens opens. */
    private fun homeCachedCategories() {
        val main = launch<MainActivity>()
        // Waits for five categories before closing home, so the screens opened next read a full
        // cache.
        koin.get<KategoriVM>().getDataViewMaps().await { it.size == 5 }
        main.finish()
    }

    private fun assertOpensDetail(row: View, id: Int) {
        row.performClick()
        val detail = nextStarted()!!
        assertEquals(DetailActivity::class.java.name, detail.component?.className)
        // Places open their detail with the detail value 0.
        assertEquals(id to 0, detail.getIntExtra("id", -1) to detail.getIntExtra("detail", -1))
    }

    @Test
    fun exploreShowsTheCategoryChipsItsPlacesAndMarkersAndOpensThem() {
        homeCachedCategories()
        val explore = open<ExploreMapsActivity>(2)
        waitUntil { explore.rvItemKategori.count() == 3 }
        assertEquals(listOf("Lawang Sewu", "Kota Lama", "Sam Poo Kong"), explore.rvItemKategori.texts())
        val chips = explore.rvKategori
        // The explore chips leave out Semua. Chip 1, Museum, matches the id 2 used to open the
        // screen, and it is coloured red.
        assertEquals(listOf("Wisata Alam", "Museum", "Kuliner", "Belanja", "Transportasi"), chips.texts(R.id.text))
        assertEquals(ContextCompat.getColor(app(), R.color.Red), chips.row(1).findViewById<CardView>(R.id.cardView).cardBackgroundColor.defaultColor)

        // the map comes up (the maps app's call), then another chip shows its places and their markers
        val host = MapHost()
        // Called by hand because no maps app delivers the map under Robolectric.
        explore.onMapReady(host.map)
        // Chip 0, Wisata Alam, shows two places and puts one marker on the map for each.
        chips.row(0).performClick()
        waitUntil { explore.rvItemKategori.count() == 2 && host.markers.size == 2 }
        assertEquals(listOf("Pantai Marina", "Goa Kreo"), explore.rvItemKategori.texts())
        assertEquals(setOf(LatLng(-6.9485, 110.3897), LatLng(-7.0447, 110.3504)), host.markers.values.map { it.position }.toSet())

        // Row 1 is Goa Kreo, id 5. The list link then opens for category 1, the chip picked above.
        assertOpensDetail(explore.rvItemKategori.row(1), 5)
        explore.cvDaftar.performClick()
        val list = nextStarted()!!
        assertEquals(DaftarPariwisataActivity::class.java.name, list.component?.className)
        assertEquals(1, list.getIntExtra("id", -1))
    }

    @Test
    fun exploreMarkerTappedBeforeTheCategoryIconLoadedTakesTheSelection() {
        // no categories cached yet, so there is no category icon to load
        val host = MapHost()
        // Launching and attaching the map both happen while holding backend's monitor, so any code
        // that also locks backend sees them as one step.
        val explore = synchronized(backend) { open<ExploreMapsActivity>(2).also { it.onMapReady(host.map) } }
        waitUntil { host.markers.size == 3 }
        // Any marker except the one at this position, so the tap changes the selection; three
        // markers afterwards shows none were lost or added.
        val notFirst = host.markers.filterValues { it.position != LatLng(-6.9839, 110.4104) }.keys.first()
        // The Marker is built straight from the host's proxy, cast to zzt.
        explore.onMarkerClick(Marker(notFirst as zzt))
        assertEquals(3, host.markers.size)
    }

    @Test
    fun exploreStaysOpenWhenThePermissionRequestIsInterrupted() {
        // Empty arrays are what an interrupted permission request delivers; the test passes if
        // nothing throws.
        open<ExploreMapsActivity>(2).onRequestPermissionsResult(1, arrayOf(), IntArray(0))
    }

    @Test
    fun categoryListShowsItsPlacesFromTheBackendOrTheCacheAndOpensOne() {
        val list = open<DaftarPariwisataActivity>(2)
        waitUntil { list.rvItemKategori.count() == 3 }
        assertEquals(listOf("Lawang Sewu", "Kota Lama", "Sam Poo Kong"), list.rvItemKategori.texts())
        val row = list.rvItemKategori.row(0)
        // Row 0 shows the address, opening hours, rating and review count as formatted from the
        // backend data.
        assertEquals(listOf("Jl. Pemuda, Semarang", "08:00 - 20:00", "4.3", "(2 ulasan)"),
            listOf(R.id.location, R.id.time, R.id.starRate, R.id.starTotal).map { row.text(it) })
        assertOpensDetail(row, 1)
        list.finish()

        // Offline, the same three places come from the cache and one no-internet sheet appears.
        offline()
        val cached = open<DaftarPariwisataActivity>(2)
        waitUntil { cached.rvItemKategori.count() == 3 }
        assertEquals(listOf("Lawang Sewu", "Kota Lama", "Sam Poo Kong"), cached.rvItemKategori.texts())
        assertEquals(1, noInternetSheets())
    }

    @Test
    fun saveIconAddsAndRemovesThePlaceOnExploreListAndDetail() {
        val saved = koin.get<KategoriItemVM>().getAllDataFavorite()
        val explore = open<ExploreMapsActivity>(2)
        waitUntil { explore.rvItemKategori.count() == 3 }
        val exploreIcon = { explore.rvItemKategori.row(1).findViewById<ImageView>(R.id.save) }
        assertTrue(exploreIcon().shows(R.drawable.ic_unsave))
        exploreIcon().performClick()
        // Saving id 2 appends it to "1,4", giving "1,4,2"; the cache and the backend are compared
        // as sets, so order does not matter.
        assertEquals("1,4,2", PreferenceHelper.getPlaceFavorite(app()))
        saved.await { l -> l.map { it.id }.toSet() == setOf(1, 2, 4) }
        waitUntil { exploreIcon().shows(R.drawable.ic_saved) && savedOnBackend() == setOf(1, 2, 4) }
        explore.finish()

        val list = open<DaftarPariwisataActivity>(2)
        waitUntil { list.rvItemKategori.count() == 3 }
        val listIcon = { list.rvItemKategori.row(1).findViewById<ImageView>(R.id.save) }
        // The list screen shows the save made on explore, and unsaving brings the string back to
        // "1,4".
        assertTrue(listIcon().shows(R.drawable.ic_saved))
        listIcon().performClick()
        assertEquals("1,4", PreferenceHelper.getPlaceFavorite(app()))
        saved.await { l -> l.map { it.id }.toSet() == setOf(1, 4) }
        waitUntil { listIcon().shows(R.drawable.ic_unsave) && savedOnBackend() == setOf(1, 4) }
        list.finish()

        // Opened directly for place 3 as a place (detail 0).
        val detail = launch<DetailActivity>(Intent(app(), DetailActivity::class.java).putExtra("id", 3).putExtra("detail", 0))
        waitUntil { detail.title.text == "Sam Poo Kong" }
        assertTrue(detail.imgSave.shows(R.drawable.ic_unsave))
        detail.imgSave.performClick()
        assertTrue(detail.imgSave.shows(R.drawable.ic_saved))
        assertEquals("1,4,3", PreferenceHelper.getPlaceFavorite(app()))
        // The detail screen sets RESULT_OK once a save has changed.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
        waitUntil { savedOnBackend() == setOf(1, 3, 4) }
        detail.imgSave.performClick()
        assertTrue(detail.imgSave.shows(R.drawable.ic_unsave))
        assertEquals("1,4", PreferenceHelper.getPlaceFavorite(app()))
        waitUntil { savedOnBackend() == setOf(1, 4) }
    }

    @Test
    fun savedPlacesShowByCategoryAndUnsavingRemovesThem() {
        homeCachedCategories()
        // Backend and preference both set to "1,4,6" so the two agree before the screen opens.
        api().saveFavorite("1,4,6", "1").execute()
        PreferenceHelper.setPlaceFavorite(app(), "1,4,6")
        val saved = launch<SaveFavoriteActivity>()
        waitUntil { saved.rvItemKategori.count() == 3 }
        assertEquals(listOf("Lawang Sewu", "Pantai Marina", "Lumpia Gang Lombok"), saved.rvItemKategori.texts())
        // Unlike the explore chips, these start with Semua.
        assertEquals(listOf("Semua", "Wisata Alam", "Museum", "Kuliner", "Belanja"), saved.rvKategori.texts(R.id.text))

        // Chip 3 narrows the list to Lumpia Gang Lombok. Unsaving it empties the list, shows the
        // no-save picture and drops id 6 everywhere.
        saved.rvKategori.row(3).performClick()
        waitUntil { saved.rvItemKategori.count() == 1 }
        assertEquals(listOf("Lumpia Gang Lombok"), saved.rvItemKategori.texts())
        saved.rvItemKategori.row(0).findViewById<View>(R.id.save).performClick()
        waitUntil { saved.rvItemKategori.count() == 0 && saved.imgNoSave.visibility == View.VISIBLE }
        assertEquals("1,4", PreferenceHelper.getPlaceFavorite(app()))
        waitUntil { savedOnBackend() == setOf(1, 4) }

        // Back on Semua, only the two remaining saved places show.
        saved.rvKategori.row(0).performClick()
        waitUntil { saved.rvItemKategori.count() == 2 }
        assertEquals(listOf("Lawang Sewu", "Pantai Marina"), saved.rvItemKategori.texts())
    }

    @Test
    fun offlineScreensShowTheCacheAndSaveNothing() {
        // One online visit fills the cache for the offline screens that follow.
        open<DaftarPariwisataActivity>(2).also { waitUntil { it.rvItemKategori.count() == 3 } }.finish()
        offline()
        val explore = open<ExploreMapsActivity>(2)
        waitUntil { explore.rvItemKategori.count() == 3 && explore.progressBar.visibility == View.GONE }
        assertEquals(listOf("Lawang Sewu", "Kota Lama", "Sam Poo Kong"), explore.rvItemKategori.texts())
        assertEquals(1, noInternetSheets())
        // Offline, a save tap adds a sheet and changes neither the preference nor the icon.
        explore.rvItemKategori.row(1).findViewById<View>(R.id.save).performClick()
        assertEquals(2, noInternetSheets())
        assertEquals("1,4", PreferenceHelper.getPlaceFavorite(app()))
        assertTrue(explore.rvItemKategori.row(1).findViewById<ImageView>(R.id.save).shows(R.drawable.ic_unsave))

        // The saved screen also falls back to its cache, showing a third sheet.
        val saved = launch<SaveFavoriteActivity>()
        waitUntil { saved.rvItemKategori.count() == 2 }
        assertEquals(listOf("Lawang Sewu", "Pantai Marina"), saved.rvItemKategori.texts())
        assertEquals(3, noInternetSheets())
    }

    @Test
    fun noSavedPlacesShowTheEmptyPicture() {
        // An empty favourite string on both the backend and the preference.
        api().saveFavorite("", "1").execute()
        PreferenceHelper.setPlaceFavorite(app(), "")
        val saved = launch<SaveFavoriteActivity>()
        // Also waits for the shimmer to stop, so the empty picture is seen in its settled state
        // and not while loading.
        waitUntil { saved.imgNoSave.visibility == View.VISIBLE && saved.shimmer.visibility == View.GONE }
        assertEquals(0, saved.rvItemKategori.count())
    }

    @Test
    fun noSavedPlacesLeftOnRefreshEmptyTheListAndItsCache() {
        val saved = launch<SaveFavoriteActivity>()
        waitUntil { saved.rvItemKategori.count() == 2 }
        // The refresh is answered with a success status and an empty data array. The screen must
        // show the empty picture and clear the favourite cache, not keep the two earlier rows.
        refreshAnswering("""{"status":1,"data":[]}""", saved.swipeToRefresh, saved)
        assertEquals(View.VISIBLE, saved.imgNoSave.visibility)
        assertEquals(0, saved.rvItemKategori.count())
        koin.get<KategoriItemVM>().getAllDataFavorite().await { it.isEmpty() }
    }
}
