/*
 * Drives the detail screen through Robolectric against the local backend, covering its four modes:
 * place, offer, event and museum ticket. Each test opens the screen with the detail helper, which
 * waits for the content layout before any assertion. From there the tests press views, read the
 * texts and icons that come back, and check the saved-state preferences and server lists. The
 * audio tests must register the place audio with the shadow media player before the first tap,
 * because an unregistered source fails to load. Private members such as the media player and
 * setDetailEvent are reached by reflection.
 */
package com.lorratia.lunpia.detail

import com.lorratia.lunpia.noInternetSheets
import com.lorratia.lunpia.shows
import com.lorratia.lunpia.count
import com.lorratia.lunpia.api
import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import backendstub.BackendServer
import com.lorratia.lunpia.AppTest
import com.lorratia.lunpia.R
import com.lorratia.lunpia.activity.DetailActivity
import com.lorratia.lunpia.activity.GalleryActivity
import com.lorratia.lunpia.activity.WebViewActivity
import com.lorratia.lunpia.api.response.DetailEventModel
import com.lorratia.lunpia.app
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.launch
import com.lorratia.lunpia.nextStarted
import com.lorratia.lunpia.offline
import com.lorratia.lunpia.str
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.LocalTime

/** The detail screen of [id] in mode [detail] (0 place, 1 offer, 2 event, 3 museum ticket), once shown. */
fun detail(id: Int, detail: Int, event: Int = 0): DetailActivity =
    launch<DetailActivity>(Intent(app(), DetailActivity::class.java).putExtra("id", id).putExtra("detail", detail).putExtra("event", event))
        .also { screen -> waitUntil { screen.layContent.visibility == View.VISIBLE } }

/** The media device knows the place audio the backend serves (Robolectric plays nothing it is not told of). */
fun BackendServer.audioPlayable() =
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(baseUrl() + "audio/place-1.wav"), ShadowMediaPlayer.MediaInfo(1000, 0))

/**
 * Reads the private field named mediaPlayer by reflection from whatever object it is called on.
 * The AR tests call it on ARActivity as well as on DetailActivity, so both must keep a field with
 * that exact name.
 */
fun Any.player() = javaClass.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(this) as MediaPlayer

@RunWith(RobolectricTestRunner::class)
class DetailTest : AppTest() {

    @Before
    fun signedIn() = signIn()

    /**
     * Casts any view to TextView, so it throws ClassCastException if a test passes a view that
     * shows no text.
     */
    private fun View.text() = (this as android.widget.TextView).text.toString()

    @Test
    fun placeDetailShowsItsData() {
        val screen = detail(1, 0)
        assertEquals(listOf("Lawang Sewu", "Jl. Pemuda, Semarang", "Gedung bersejarah dengan seribu pintu."),
            listOf(screen.title, screen.tvLoc, screen.tvDesc).map { it.text() })
        // The expected open-hours texts follow the wall clock, so this test passes at any hour. At
        // 07:30 it expects "Tutup" and "Buka pukul 08:00 WIB". At 12:00 it expects "Buka" and
        // "Sampai pukul 20:00 WIB".
        val open = LocalTime.now() in LocalTime.of(8, 0)..LocalTime.of(20, 0)
        assertEquals(if (open) listOf("Buka", "Sampai pukul 20:00 WIB") else listOf("Tutup", "Buka pukul 08:00 WIB"),
            listOf(screen.tvOpen.text(), screen.tvDescOpen.text()))
        assertEquals(listOf("4.3", "(2 ulasan)", "“Ramai tapi menarik.”", "Sari Panitia"),
            listOf(screen.starRate, screen.starTotal, screen.tvReview, screen.tvUser).map { it.text() })
        // For a place, both the ticket block and the buy-ticket block must show.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(screen.layTicket, screen.layBuyTicket).map { it.visibility })
        assertEquals("Rp 20,000", screen.tvPrice.text())
        assertEquals("Buka setiap hari\nPemandu tersedia", screen.tvDataInfoLain.text())
        assertEquals(1, screen.rvRelasi.count())
        // The three header images load asynchronously, so the test waits until none of them still
        // shows the no_image placeholder.
        waitUntil { listOf(screen.image1, screen.image2, screen.image3).none { it.shows(R.drawable.no_image) } }

        // The first press expands the description, so maxLines becomes the real line count. The
        // second press collapses it back to three lines, and the link text switches between the
        // two string resources.
        screen.tvViewDesc.performClick()
        assertEquals(str(R.string.tampilkan_lebih_sedikit), screen.tvViewDesc.text())
        assertEquals(screen.tvDesc.lineCount, screen.tvDesc.maxLines)
        screen.tvViewDesc.performClick()
        assertEquals(str(R.string.baca_selengkapnya), screen.tvViewDesc.text())
        assertEquals(3, screen.tvDesc.maxLines)
    }

    @Test
    fun offerEventAndTicketDetailsShowTheirDataAndSave() {
        // Offer mode (1) hides the feature card cvFitur.
        val offer = detail(2, 1)
        assertEquals(listOf("Jalan Kaki Kota Lama", "Gereja Blenduk", "Rp 50,000", "3 jam, mulai dari 07:00 - 10:00 WIB"),
            listOf(offer.title, offer.tvLoc, offer.tvPrice, offer.tvDescOpen).map { it.text() })
        assertEquals(View.GONE, offer.cvFitur.visibility)
        // Each screen is finished before the next one opens, so later nextStarted and view lookups
        // see only the new screen.
        offer.finish()

        // registered and approved before for event 2, so the registration state comes back with the detail
        api().postRegisterEvent("1", "3374010101900001", "Semarang, 01-01-1990", "Jl. Pemuda", "1", "1", "1", "Budi", "2", "").execute()
        // The decision must exist before the detail loads. Only then does btnDaftar come back with
        // the QR-code text instead of the registration text.
        backend.decide(1, 2)
        val event = detail(2, 2, event = 1)
        waitUntil { event.btnDaftar.text() == str(R.string.tampilkan_kode_qr) }
        assertEquals(listOf("Lomba Lari Pagi", "Rp 50,000"), listOf(event.title, event.tvPrice).map { it.text() })
        // In event mode for a participant, only the registration button shows. The organiser's
        // scan button, the stars and the buy-ticket block stay hidden.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE),
            listOf(event.btnDaftar, event.btnScanQR, event.layStar, event.layBuyTicket).map { it.visibility })
        assertTrue(event.imgSave.shows(R.drawable.ic_unsave))
        event.imgSave.performClick()
        assertTrue(event.imgSave.shows(R.drawable.ic_saved))
        // Event favourites are kept as comma-joined ids in the order they were saved. Event 1 is
        // already saved, so saving event 2 gives "1,2".
        assertEquals("1,2", PreferenceHelper.getEventFavorite(app()))
        // The server list is updated asynchronously after the local preference, hence the wait.
        waitUntil { api().getSaveEvent("1").execute().body()!!.data!!.map { it.id } == listOf(1, 2) }
        event.finish()

        val ticket = detail(1, 3)
        assertEquals(listOf("Tiket Lawang Sewu", "Rp 20,000", str(R.string.booking_tiket)),
            listOf(ticket.title, ticket.tvPrice, ticket.btnDaftar).map { it.text() })
        // Museum-ticket mode (3) hides the AR guide button.
        assertEquals(View.GONE, ticket.imgARGuide.visibility)
        ticket.imgSave.performClick()
        assertTrue(ticket.imgSave.shows(R.drawable.ic_saved))
        assertEquals("1", PreferenceHelper.getTicketMuseumFavorite(app()))
    }

    @Test
    fun audioGuidePlaysAndPauses() {
        // The audio must be registered before the tap. Its 1000 ms duration is what later becomes
        // the seek bar's maximum.
        backend.audioPlayable()
        val screen = detail(1, 0)
        screen.imgPlay.performClick()
        waitUntil { screen.player().isPlaying }
        assertTrue(screen.imgPlay.shows(R.drawable.ic_pause))
        assertEquals(1000, screen.seekBarAudio.max)
        screen.imgPlay.performClick()
        // Pausing is synchronous, so no wait is needed here, unlike the first start, which waits
        // for loading.
        assertFalse(screen.player().isPlaying)
        assertTrue(screen.imgPlay.shows(R.drawable.ic_play))
        screen.imgPlay.performClick()
        assertTrue(screen.player().isPlaying)
    }

    @Test
    fun audioGuideThatFailedToLoadLoadsOnTheNextTap() {
        // No audio is registered, so loading fails. The progress bar hides and the button falls
        // back to the play icon, leaving the screen ready for a second attempt.
        val screen = detail(1, 0)
        screen.imgPlay.performClick()
        waitUntil { screen.progressBar.visibility == View.GONE }
        assertTrue(screen.imgPlay.shows(R.drawable.ic_play))
        backend.audioPlayable()
        screen.imgPlay.performClick()
        waitUntil { screen.player().isPlaying }
    }

    @Test
    fun pastEventWhoseReviewCountComesEmptyShowsNoReviewsYet() {
        val screen = detail(1, 2)
        // Blank review count and average rating are the edge case. The screen must treat them as
        // "no reviews yet" rather than fail to parse them.
        val event = api().postDetailEvent("1").execute().body()!!.data!!.apply { jmlreview = ""; avgrating = "" }
        // the server's answer handed to the screen as its call would
        screen.javaClass.getDeclaredMethod("setDetailEvent", DetailEventModel::class.java).apply { isAccessible = true }.invoke(screen, event)
        assertEquals(str(R.string.belum_ada_ulasan), screen.tvReview.text())
    }

    @Test
    fun galleryShowsThePlacePicturesOrAnEventRundown() {
        // Walks the gallery view's layout: child 1 holds a container whose first child holds one
        // view per thumbnail.
        fun ViewGroup.thumbnails() = ((getChildAt(1) as ViewGroup).getChildAt(0) as ViewGroup).childCount
        detail(1, 0).cvImgViewAll.performClick()
        val pictures = launch<GalleryActivity>(nextStarted()!!).galleryView
        assertEquals(3, pictures.thumbnails())
        // A place gallery shows its thumbnail strip. An event rundown, which has one image, hides
        // it (see the rundown check below). Child 0 carries the shown image's URL as its content
        // description.
        assertEquals(View.VISIBLE, pictures.getChildAt(1).visibility)
        assertEquals(backend.baseUrl() + "img/place-1-1.png", pictures.getChildAt(0).contentDescription)

        detail(1, 2, event = 1).imgRundown.performClick()
        val rundown = launch<GalleryActivity>(nextStarted()!!).galleryView
        assertEquals(1, rundown.thumbnails())
        assertEquals(View.GONE, rundown.getChildAt(1).visibility)
        assertEquals(backend.baseUrl() + "img/event-1-rundown.png", rundown.getChildAt(0).contentDescription)
    }

    @Test
    fun eventRegistrationLinkOpensWithTheUserId() {
        // no seeded event registers on an outside page, so this test's backend gives event 1 one
        val link = backend.baseUrl() + "pendaftaran?event=1&iduser="
        // This rewrite must happen before the detail is opened, because the screen reads the URL
        // from the detail reply.
        val seed = BackendServer::class.java.getDeclaredField("seed").apply { isAccessible = true }.get(backend)
        val event1 = (seed.javaClass.getDeclaredField("events").apply { isAccessible = true }.get(seed) as List<*>).first()!!
        event1.javaClass.getDeclaredField("url").apply { isAccessible = true }.set(event1, link)

        detail(1, 2, event = 1).btnDaftar.performClick()
        val web = launch<WebViewActivity>(nextStarted()!!)
        assertEquals(str(R.string.pendaftaran_event), web.titleToolbar.text())
        // The signed-in user's id, 1, is appended to the link, which ends with "iduser=".
        assertEquals(link + "1", shadowOf(web.webView).lastLoadedUrl)
    }

    @Test
    fun unknownOrOfflineDetailShowsTheMessageOrTheNoInternetSheet() {
        // Launched directly rather than through detail, because an unknown ticket (id 99) never
        // makes the content visible. Only the toast appears, and the loading layout stays up.
        val unknown = launch<DetailActivity>(Intent(app(), DetailActivity::class.java).putExtra("id", 99).putExtra("detail", 3))
        waitUntil { ShadowToast.getTextOfLatestToast() == "Tiket tidak ditemukan" }
        assertEquals(View.VISIBLE, unknown.layLoading.visibility)

        val shown = detail(1, 0)
        // While offline, each network action shows one more no-internet sheet and leaves the state
        // as it was. Play keeps the play icon. Save leaves the place favourites at "1,4". Refresh
        // keeps the content already shown.
        offline()
        shown.imgPlay.performClick()
        assertEquals(1, noInternetSheets())
        assertTrue(shown.imgPlay.shows(R.drawable.ic_play))
        shown.imgSave.performClick()
        assertEquals(2, noInternetSheets())
        assertEquals("1,4", PreferenceHelper.getPlaceFavorite(app()))
        shown.onRefresh()
        assertEquals(3, noInternetSheets())
        assertEquals(View.VISIBLE, shown.layContent.visibility)

        // A detail opened while offline shows the fourth sheet and never leaves its loading
        // layout.
        val notLoaded = launch<DetailActivity>(Intent(app(), DetailActivity::class.java).putExtra("id", 2).putExtra("detail", 0))
        assertEquals(4, noInternetSheets())
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(notLoaded.layLoading, notLoaded.layContent).map { it.visibility })
    }
}
