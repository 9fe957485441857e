package com.lorratia.lunpia.home

import com.lorratia.lunpia.offline
import android.location.Location
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorratia.lunpia.AppTest
import com.lorratia.lunpia.R
import com.lorratia.lunpia.activity.DetailActivity
import com.lorratia.lunpia.activity.ExploreMapsActivity
import com.lorratia.lunpia.activity.MainActivity
import com.lorratia.lunpia.activity.ProfileActivity
import com.lorratia.lunpia.activity.SaveFavoriteActivity
import com.lorratia.lunpia.activity.SemuaEventActivity
import com.lorratia.lunpia.activity.SemuaPenawaranActivity
import com.lorratia.lunpia.api.ServiceGenerator
import com.lorratia.lunpia.api.ServiceInterface
import com.lorratia.lunpia.api.response.AuthModel
import com.lorratia.lunpia.app
import com.lorratia.lunpia.await
import com.lorratia.lunpia.constant.ConstantValue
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
import org.robolectric.shadows.ShadowDialog

/** The row of this list whose title reads [title], laid out. */
fun RecyclerView.row(title: String): View {
    for (i in 0 until adapter!!.itemCount) {
        scrollToPosition(i)
        waitUntil { findViewHolderForAdapterPosition(i) != null }
        val view = findViewHolderForAdapterPosition(i)!!.itemView
        if (view.findViewById<TextView>(R.id.title)?.text == title || view.findViewById<TextView>(R.id.nama)?.text == title) return view
    }
    throw AssertionError("no row $title")
}

fun RecyclerView.count() = adapter?.itemCount ?: 0

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {

    private val koin get() = GlobalContext.get()

    @Before
    fun signedIn() = signIn()

    private fun home(): MainActivity = launch<MainActivity>().also { main ->
        waitUntil {
            main.rvExplore.count() == 5 && main.rvPenawaran.count() == 2 && main.rvRekomendasi.count() == 6 &&
                main.rvEvent.count() == 3 && main.rvMuseum.count() == 2
        }
    }

    private fun ImageView.shows(res: Int) = drawable?.constantState == ContextCompat.getDrawable(context, res)!!.constantState

    /** The user as the backend now has it. */
    private fun backendUser(): AuthModel = ServiceGenerator.createService(ServiceInterface::class.java,
        ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD)
        .postAuth("budi@example.com", "uid-budi", "", "Budi", "Android").execute().body()!!.data!!

    private fun noInternetSheets() = ShadowDialog.getShownDialogs().filterIsInstance<BottomSheetDialog>()
        .count { it.findViewById<View>(R.id.imgClose) != null }

    @Test
    fun homeShowsEverySectionCachesItAndRefreshLoadsAgain() {
        val main = home()
        assertEquals("Budi", main.textUser.text.toString())
        assertEquals(listOf("Semua", "Wisata Alam", "Museum", "Kuliner", "Belanja", "Transportasi"),
            koin.get<KategoriVM>().allData.await { it.size == 6 }.map { it.title })
        main.rvExplore.row("Wisata Alam")
        main.rvPenawaran.row("Tur Malam Lawang Sewu")
        main.rvRekomendasi.row("Lawang Sewu")
        main.rvEvent.row("Festival Lumpia")
        main.rvMuseum.row("Tiket Sam Poo Kong")
        assertEquals(View.GONE, main.shimmerEvent.visibility)

        koin.get<EventVM>().deleteAllData()
        waitUntil { main.rvEvent.count() == 0 }
        main.swipeToRefresh.isRefreshing = true
        main.onRefresh()
        waitUntil { main.rvEvent.count() == 3 && !main.swipeToRefresh.isRefreshing }
    }

    @Test
    fun recommendationsFollowTheUsersLocation() {
        val main = home()
        // handed in the way the location service would; the next load sends it
        main.onLocationChanged(Location("fused").apply { latitude = -7.0447; longitude = 110.3504 })
        main.onRefresh()
        koin.get<RekomendasiVM>().allData.await { list ->
            list.associate { it.title to it.distance }.let { it["Goa Kreo"] == "0.00" && it["Sam Poo Kong"] == "7.08" }
        }
    }

    @Test
    fun offlineHomeShowsTheCachedSectionsAndSavesNothing() {
        home().finish()
        offline()
        val main = launch<MainActivity>()
        waitUntil { main.rvExplore.count() == 5 && main.rvPenawaran.count() == 2 && main.rvRekomendasi.count() == 6 && main.rvEvent.count() == 3 }
        assertEquals(0, main.rvMuseum.count())
        assertEquals(1, noInternetSheets())

        main.rvEvent.row("Lomba Lari Pagi").findViewById<View>(R.id.save).performClick()
        assertEquals(2, noInternetSheets())
        assertEquals("1", PreferenceHelper.getEventFavorite(app()))
    }

    @Test
    fun saveIconsOnEventsAndOffersToggleTheFavouriteEverywhere() {
        val main = home()
        val events = koin.get<EventVM>().allData
        val eventSave = { main.rvEvent.row("Lomba Lari Pagi").findViewById<ImageView>(R.id.save) }
        assertTrue(eventSave().shows(R.drawable.ic_unsave))
        eventSave().performClick()
        assertEquals("1,2", PreferenceHelper.getEventFavorite(app()))
        events.await { it.single { e -> e.id == 2 }.save == 1 }
        waitUntil { eventSave().shows(R.drawable.ic_saved) && backendUser().favoriteEvent == "1,2" }
        eventSave().performClick()
        assertEquals("1", PreferenceHelper.getEventFavorite(app()))
        events.await { it.single { e -> e.id == 2 }.save == 0 }
        waitUntil { eventSave().shows(R.drawable.ic_unsave) && backendUser().favoriteEvent == "1" }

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
        fun opened(view: View) = view.performClick().let { nextStarted()!! }

        val explore = opened(main.rvExplore.row("Museum"))
        assertEquals(ExploreMapsActivity::class.java.name, explore.component?.className)
        assertEquals(2, explore.getIntExtra("id", -1))

        val recommended = koin.get<RekomendasiVM>().allData.value!!.first()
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

        assertEquals(SemuaPenawaranActivity::class.java.name, opened(main.btnPenawaran).component?.className)
        assertEquals(SemuaEventActivity::class.java.name, opened(main.btnEvent).component?.className)
        assertEquals(SaveFavoriteActivity::class.java.name, opened(main.imgSavedList).component?.className)
        assertEquals(ProfileActivity::class.java.name, opened(main.imgProfile).component?.className)
    }
}
