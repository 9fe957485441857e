/*
 * Robolectric tests of the search bottom sheet opened from the home screen, with a signed-in user.
 * openSearch clicks the search card, waits for the fragment manager to hold the sheet under its
 * tag, then waits for the five recommendations. Tests seed or read the search history through
 * RiwayatSearchVM and drive the sheet by setting the text of its search field.
 */
package com.lorratia.lunpia.home

import com.lorratia.lunpia.count
import com.lorratia.lunpia.texts
import android.view.View
import com.lorratia.lunpia.AppTest
import com.lorratia.lunpia.R
import com.lorratia.lunpia.activity.DetailActivity
import com.lorratia.lunpia.activity.MainActivity
import com.lorratia.lunpia.await
import com.lorratia.lunpia.db.entity.SearchEntity
import com.lorratia.lunpia.fragment.SearchBSD
import com.lorratia.lunpia.launch
import com.lorratia.lunpia.nextStarted
import com.lorratia.lunpia.signIn
import com.lorratia.lunpia.viewmodel.RiwayatSearchVM
import com.lorratia.lunpia.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchBSDTest : AppTest() {

    /**
     * Read through a getter, so each use resolves the view model from the current Koin context.
     */
    private val history get() = GlobalContext.get().get<RiwayatSearchVM>()

    @Before
    fun signedIn() = signIn()

    /** The search sheet as the home screen's search bar opens it, with the backend's recommendations in. */
    private fun openSearch(): SearchBSD {
        val main = launch<MainActivity>()
        main.cvSearch.performClick()
        // The sheet appears through a fragment transaction, not at once, so the lookup waits
        // before the cast.
        waitUntil { main.supportFragmentManager.findFragmentByTag("BottomSheetFragment") != null }
        val sheet = main.supportFragmentManager.findFragmentByTag("BottomSheetFragment") as SearchBSD
        waitUntil { sheet.rvPencarian.count() == 5 && sheet.tvRekomendasi.visibility == View.VISIBLE }
        return sheet
    }

    @Test
    fun searchShowsRecentAndRecommendedAndOpensThePickedPlace() {
        // Four entries are inserted in id order. The sheet shows only three, the latest inserted
        // first, so Kota Lama stays hidden until Pantai Marina is cleared.
        listOf(2 to "Kota Lama", 3 to "Sam Poo Kong", 4 to "Pantai Marina", 5 to "Goa Kreo")
            .forEach { (id, nama) -> history.insert(SearchEntity(id, "", "Wisata", nama)) }
        val sheet = openSearch()
        waitUntil { sheet.rvRiwayatPencarian.count() == 3 }
        assertEquals(listOf("Goa Kreo", "Pantai Marina", "Sam Poo Kong"), sheet.rvRiwayatPencarian.texts(R.id.nama))

        sheet.rvRiwayatPencarian.row("Pantai Marina").findViewById<View>(R.id.imgClear).performClick()
        waitUntil { sheet.rvRiwayatPencarian.texts(R.id.nama) == listOf("Goa Kreo", "Sam Poo Kong", "Kota Lama") }

        // Typing switches the sheet to search results and empties the history list: "kota" matches
        // one place and "lawang" gives exactly Lawang Sewu.
        sheet.search.setText("kota")
        waitUntil { sheet.rvPencarian.count() == 1 }
        sheet.search.setText("lawang")
        waitUntil { sheet.rvPencarian.texts(R.id.nama) == listOf("Lawang Sewu") }
        assertEquals(0, sheet.rvRiwayatPencarian.count())

        // Picking a result opens its detail with id 1 and records the place in the history.
        sheet.rvPencarian.row("Lawang Sewu").performClick()
        val detail = nextStarted()!!
        assertEquals(DetailActivity::class.java.name, detail.component?.className)
        assertEquals(1, detail.getIntExtra("id", -1))
        history.allData.await { saved -> saved.any { it.id == 1 && it.nama == "Lawang Sewu" } }
    }

    @Test
    fun aSearchWithoutMatchShowsNothingAndEmptyingTheFieldBringsBackTheRecommendations() {
        val sheet = openSearch()
        sheet.search.setText("zzz")
        // The progress bar going away marks the reply as handled. A query with no match leaves no
        // rows and hides the recommendations header.
        waitUntil { sheet.progressBar.visibility == View.GONE }
        assertEquals(0, sheet.rvPencarian.count())
        assertEquals(View.GONE, sheet.tvRekomendasi.visibility)

        // Clearing the field brings back the five recommendations. Nothing was picked, so the
        // history stays empty.
        sheet.search.setText("")
        waitUntil { sheet.rvPencarian.count() == 5 }
        assertEquals(View.VISIBLE, sheet.tvRekomendasi.visibility)
        assertEquals(0, history.allData.await().size)
    }

    @Test
    fun aReplyForTextNoLongerInTheFieldLeavesTheRecommendations() {
        val sheet = openSearch()
        // Both edits happen before the reply to "kota" arrives. When it does arrive, the sheet
        // must keep the five recommendations because the field is now empty.
        sheet.search.setText("kota")
        sheet.search.setText("")
        waitUntil { sheet.progressBar.visibility == View.GONE }
        assertEquals(5, sheet.rvPencarian.count())
    }
}
