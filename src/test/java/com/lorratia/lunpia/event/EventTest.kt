/*
 * Tests event and offer screens end to end against the local backend. They cover the all-events
 * tabs, the saved lists, the registration bottom sheet, the organiser's QR scan and the
 * participant's own registrations. Registrations are created through the API and optionally
 * decided on the backend before the screens open, so each screen loads its state from the server.
 * The registration sheet is reached only through an event detail in registration mode, and the
 * tests wait for its progress bar to hide before touching the form. heldReplies and the answering
 * helpers hold or replace server replies, so tests can close screens while requests are still in
 * flight.
 */
package com.lorratia.lunpia.event

import com.lorratia.lunpia.answering
import com.lorratia.lunpia.refreshAnswering
import com.lorratia.lunpia.noInternetSheets
import com.lorratia.lunpia.text
import com.lorratia.lunpia.row
import com.lorratia.lunpia.count
import com.lorratia.lunpia.api
import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.budiyev.android.codescanner.CodeScannerView
import com.github.dhaval2404.imagepicker.ImagePickerActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.lorratia.lunpia.AppTest
import com.lorratia.lunpia.R
import com.lorratia.lunpia.activity.DetailActivity
import com.lorratia.lunpia.activity.MyEventActivity
import com.lorratia.lunpia.activity.ProfileActivity
import com.lorratia.lunpia.activity.SaveEventActivity
import com.lorratia.lunpia.activity.SavePenawaranActivity
import com.lorratia.lunpia.activity.ScanActivity
import com.lorratia.lunpia.activity.SemuaEventActivity
import com.lorratia.lunpia.activity.SemuaPenawaranActivity
import com.lorratia.lunpia.adapter.TabAdapter
import com.lorratia.lunpia.app
import com.lorratia.lunpia.fragment.PastEventFragment
import com.lorratia.lunpia.fragment.RegisterEventBSD
import com.lorratia.lunpia.fragment.UpcomingEventFragment
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.heldReplies
import com.lorratia.lunpia.launch
import com.lorratia.lunpia.shows
import com.lorratia.lunpia.ticket.click
import com.lorratia.lunpia.nextStarted
import com.lorratia.lunpia.review.detailIntent
import com.lorratia.lunpia.review.dialog
import com.lorratia.lunpia.review.jpeg
import com.lorratia.lunpia.offline
import com.lorratia.lunpia.review.resId
import com.lorratia.lunpia.str
import com.lorratia.lunpia.review.toast
import com.lorratia.lunpia.signIn
import com.lorratia.lunpia.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EventTest : AppTest() {

    /**
     * Writes the preferences for user 2, the user who can scan event 1's QR codes later in this
     * file, and marks that user as the last one signed in.
     */
    private fun signInOrganiser() {
        PreferenceHelper.setDataUser(app(), true, "2", "Sari Panitia", "panitia@example.com", "", "uid-panitia", "", "", "", "1")
        PreferenceHelper.setLastUser(app(), 2)
    }

    /**
     * Base64 of a JPEG file, sent as the identity-card picture exactly as the form would send it.
     */
    private fun ktp() = Base64.encodeToString(File(jpeg("ktp")).readBytes(), Base64.DEFAULT)

    /** A registration sent the way the form sends it, then decided by the stand-in's organiser when [decide]. */
    private fun register(user: Int, event: Int, decide: Boolean) {
        api().postRegisterEvent("$user", "3374010101900001", "1990-01-01", "Jl. Pemuda 1", "L", "Islam", "Pelajar", "Peserta $user", "$event", ktp()).execute()
        if (decide) backend.decide(user, event)
    }

    /**
     * A missing data list counts as no registrations.
     */
    private fun registrations(user: Int) = api().postMyEvent("$user").execute().body()!!.data.orEmpty()

    private fun RecyclerView.title(i: Int) = row(i).text(R.id.title)
    private fun RecyclerView.saveIcon(i: Int) = row(i).findViewById<ImageView>(R.id.save)

    /** Opens the registration sheet from an event's detail in registration mode, once its data is in. */
    private fun openRegistration(event: Int): Pair<DetailActivity, RegisterEventBSD> {
        // Mode 2 with event flag 1 opens the event in registration mode. btnDaftar shows only
        // after the detail reply.
        val detail = launch<DetailActivity>(detailIntent(event, 2, 1))
        waitUntil { detail.btnDaftar.visibility == View.VISIBLE }
        detail.btnDaftar.performClick()
        waitUntil { detail.supportFragmentManager.findFragmentByTag("BottomSheetFragment") != null }
        val sheet = detail.supportFragmentManager.findFragmentByTag("BottomSheetFragment") as RegisterEventBSD
        // The sheet loads the user's earlier data itself. Until its progress bar hides, its fields
        // may still be overwritten.
        waitUntil { sheet.progressBar.visibility == View.GONE }
        return detail to sheet
    }

    /** Signed in as user 1, whose registration for event 2 was refused because user 2 took its one place. */
    private fun openRejectedRegistration(): RegisterEventBSD {
        // The order matters. User 2 is decided first and takes the only place, so deciding user 1
        // afterwards refuses it. Signing in comes last because register calls the API directly.
        register(2, 2, decide = true)
        register(1, 2, decide = true)
        signIn()
        return openRegistration(2).second
    }

    /**
     * Opens the field's pick-list dialog and chooses row i.
     */
    private fun pick(field: View, i: Int) {
        field.performClick()
        dialog().findViewById<RecyclerView>(R.id.rvItem).row(i).performClick()
    }

    @Test
    fun allEventsListBothTabsWithTheirSavedStateAndOpenTheirDetail() {
        signIn()
        val all = launch<SemuaEventActivity>()
        val tabs = all.viewPager.adapter as TabAdapter
        // Both tab fragments are read from the TabAdapter, so their lists can be checked without
        // switching tabs.
        val upcoming = (tabs.getItem(0) as UpcomingEventFragment).rvEvent
        val past = (tabs.getItem(1) as PastEventFragment).rvEvent
        waitUntil { upcoming.count() == 3 && past.count() == 1 }
        assertEquals(listOf("Festival Lumpia", "Lomba Lari Pagi", "Pameran Batik"), (0..2).map { upcoming.title(it) })
        assertEquals("Dugderan", past.title(0))
        // Event 1 starts out saved and event 2 does not.
        assertEquals(R.drawable.ic_saved, upcoming.saveIcon(0).resId())
        assertEquals(R.drawable.ic_unsave, upcoming.saveIcon(1).resId())

        upcoming.saveIcon(1).performClick()
        assertEquals("1,2", PreferenceHelper.getEventFavorite(app()))
        assertEquals(R.drawable.ic_saved, upcoming.saveIcon(1).resId())
        waitUntil { api().getSaveEvent("1").execute().body()!!.data.orEmpty().size == 2 }

        upcoming.row(0).performClick()
        // Upcoming rows open the detail with event flag 1. The past event (id 4) opens it with
        // flag 0.
        nextStarted()!!.let { assertEquals(listOf(1, 2, 1), listOf(it.getIntExtra("id", 0), it.getIntExtra("detail", 0), it.getIntExtra("event", -1))) }
        past.row(0).performClick()
        nextStarted()!!.let { assertEquals(listOf(4, 2, 0), listOf(it.getIntExtra("id", 0), it.getIntExtra("detail", 0), it.getIntExtra("event", -1))) }
        all.imgSave.performClick()
        assertEquals(SaveEventActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun savedEventsListTheUsersEventsAndUnsavingRemovesOne() {
        signIn()
        val saved = launch<SaveEventActivity>()
        waitUntil { saved.rvEvent.count() == 1 }
        assertEquals("Festival Lumpia", saved.rvEvent.title(0))

        // Unsaving on the saved screen drops the row at once, shows the empty picture, clears the
        // preference and sets RESULT_OK. The server list then reports status 0.
        saved.rvEvent.saveIcon(0).performClick()
        assertEquals(0, saved.rvEvent.count())
        assertEquals(View.VISIBLE, saved.imgNoEvent.visibility)
        assertEquals("", PreferenceHelper.getEventFavorite(app()))
        assertEquals(Activity.RESULT_OK, shadowOf(saved).resultCode)
        waitUntil { api().getSaveEvent("1").execute().body()!!.status == 0 }
    }

    @Test
    fun allOffersToggleSavedOnesAndTheSavedScreenUnsaves() {
        signIn()
        val all = launch<SemuaPenawaranActivity>()
        waitUntil { all.rvPenawaran.count() == 3 }
        assertEquals(R.drawable.ic_saved, all.rvPenawaran.saveIcon(0).resId())
        all.rvPenawaran.saveIcon(1).performClick()
        // Offer favourites follow the same comma-joined order as events, so saving offer 2 after 1
        // gives "1,2".
        assertEquals("1,2", PreferenceHelper.getIklanFavorite(app()))
        assertEquals(R.drawable.ic_saved, all.rvPenawaran.saveIcon(1).resId())

        all.imgSave.performClick()
        val savedIntent = nextStarted()!!
        val saved = launch<SavePenawaranActivity>(savedIntent)
        assertEquals(listOf("Tur Malam Lawang Sewu", "Jalan Kaki Kota Lama"), (0..1).map { saved.rvPenawaran.title(it) })
        saved.rvPenawaran.saveIcon(0).performClick()
        assertEquals(1, saved.rvPenawaran.count())
        assertEquals("2", PreferenceHelper.getIklanFavorite(app()))
        // The sign-in reply carries the server's copy of the offer favourites. Polling it proves
        // the unsave reached the server.
        waitUntil { api().postAuth("budi@example.com", "uid-budi", "", "Budi", "Android").execute().body()!!.data!!.favoriteIklan == "2" }

        // Even a cancelled result from the saved screen must make the list show offer 1 as unsaved
        // again.
        shadowOf(all).receiveResult(savedIntent, Activity.RESULT_CANCELED, null)
        assertEquals(R.drawable.ic_unsave, all.rvPenawaran.saveIcon(0).resId())
    }

    @Test
    fun registeringForAnEventSendsTheFormAndShowsItPending() {
        signIn()
        val (detail, sheet) = openRegistration(1)
        // An empty form only shows the toast; nothing reaches the server.
        sheet.btnSubmit.performClick()
        assertEquals(str(R.string.semua_form_tidak_boleh_kosong), toast())
        assertTrue(registrations(1).isEmpty())

        sheet.nama.setText("Budi Santoso")
        sheet.nik.setText("3374010101900001")
        sheet.alamat.setText("Jl. Pemuda 1")
        sheet.laki.performClick()
        pick(sheet.agama, 0)
        pick(sheet.pekerjaan, 2)
        sheet.tglLahir.performClick()
        (dialog() as DatePickerDialog).apply { updateDate(1995, 7, 17); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        waitUntil { sheet.tglLahir.text!!.isNotEmpty() }
        assertEquals(listOf("Islam", "Karyawan Swasta", "17-08-1995"), listOf(sheet.agama, sheet.pekerjaan, sheet.tglLahir).map { it.text.toString() })

        // The picker's own launch is followed by hand. The camera result, a 40×30 bitmap under
        // "data", goes to the picker. The picker's result is then forwarded to the detail
        // activity, which hosts the sheet.
        sheet.fileKTP.performClick()
        val pickerIntent = nextStarted()!!
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA)
        val picker = Robolectric.buildActivity(ImagePickerActivity::class.java, pickerIntent).setup().get()
        shadowOf(picker).receiveResult(nextStarted()!!, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)))
        shadowOf(detail).receiveResult(pickerIntent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        sheet.btnSubmit.performClick()
        waitUntil { toast() == str(R.string.daftar_event_sukses) }
        assertEquals("${str(R.string.msg_sudah_daftar_event)} ${str(R.string.pending)}.", sheet.msgPendaftaran.text.toString())
        // Reads back what the server stored for user 1 and event 1, including the pending
        // registration state "2".
        val sent = api().postDataDiri("1", "1").execute().body()!!
        assertEquals(listOf("2", "Islam", "Karyawan Swasta", "1995-08-17", "L"),
            listOf(sent.isDaftar, sent.datadiri!!.idAgama, sent.datadiri!!.idPekerjaan, sent.datadiri!!.ttl, sent.datadiri!!.isSex))
        assertNotNull(sent.datadiri!!.filenameKtp)

        // Reopening must refill the form from the server, keep the pending message and hide the
        // submit button.
        sheet.dismiss()
        val (_, again) = openRegistration(1)
        assertEquals(listOf("Budi Santoso", "Islam", "Karyawan Swasta", "17-08-1995"), listOf(again.nama, again.agama, again.pekerjaan, again.tglLahir).map { it.text.toString() })
        assertEquals("${str(R.string.msg_sudah_daftar_event)} ${str(R.string.pending)}.", again.msgPendaftaran.text.toString())
        assertEquals(View.GONE, again.btnSubmit.visibility)
    }

    @Test
    fun aRegistrationAlreadyRejectedOrApprovedShowsItsState() {
        val rejected = openRejectedRegistration()
        assertEquals("${str(R.string.msg_sudah_daftar_event)} ${str(R.string.ditolak)}.\n${str(R.string.keterangan)} : Kuota pendaftaran penuh.",
            rejected.msgPendaftaran.text.toString())
        // A refused registration keeps the submit button, so the form can be sent again.
        assertEquals(View.VISIBLE, rejected.btnSubmit.visibility)

        register(1, 1, decide = true)
        val detail = launch<DetailActivity>(detailIntent(1, 2, 1))
        // An approved registration turns btnDaftar into the QR-code button, and pressing it shows
        // the approved status dialog.
        waitUntil { detail.btnDaftar.text == str(R.string.tampilkan_kode_qr) }
        detail.btnDaftar.performClick()
        assertEquals(str(R.string.disetujui), dialog().findViewById<TextView>(R.id.tvStatus).text.toString())
    }

    @Test
    fun myEventsListRegistrationsShowTheQrAndCancelAPendingOne() {
        // Event 1 is approved and event 2 left pending, so the two rows show the approve and
        // pending icons.
        register(1, 1, decide = true)
        register(1, 2, decide = false)
        signIn()
        val profile = launch<ProfileActivity>()
        profile.findViewById<View>(R.id.cvEvent).performClick()
        val mine = launch<MyEventActivity>(nextStarted()!!)
        waitUntil { mine.rvMyEvent.count() == 2 }
        assertEquals(listOf("Festival Lumpia", "Lomba Lari Pagi"), (0..1).map { mine.rvMyEvent.row(it).text(R.id.event) })
        assertEquals(R.drawable.ic_approve, mine.rvMyEvent.row(0).findViewById<ImageView>(R.id.image).resId())
        assertEquals(R.drawable.ic_pending, mine.rvMyEvent.row(1).findViewById<ImageView>(R.id.image).resId())

        mine.rvMyEvent.row(0).findViewById<View>(R.id.imgCancel).performClick()
        assertEquals(str(R.string.disetujui), dialog().findViewById<TextView>(R.id.tvStatus).text.toString())
        assertNotNull(dialog().findViewById<ImageView>(R.id.imgQR).drawable)
        dialog().findViewById<View>(R.id.btnTutup).performClick()

        mine.rvMyEvent.row(1).findViewById<View>(R.id.imgCancel).performClick()
        assertEquals(str(R.string.pending), dialog().findViewById<TextView>(R.id.tvStatus).text.toString())
        // Only the pending registration is deleted, so event 1's registration stays on the server.
        dialog().findViewById<View>(R.id.btnHapus).performClick()
        waitUntil { mine.rvMyEvent.count() == 1 }
        assertEquals(str(R.string.batalkan_event_sukses), toast())
        assertEquals(listOf("1"), registrations(1).map { it.idEvent })
    }

    @Test
    fun anOrganiserScansAnAttendeesQrFromTheEventDetail() {
        register(1, 1, decide = true)
        val qr = registrations(1)[0].qr!!
        signInOrganiser()
        val detail = launch<DetailActivity>(detailIntent(1, 2, 1))
        waitUntil { detail.btnScanQR.visibility == View.VISIBLE }
        detail.btnScanQR.performClick()
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA)
        val scan = launch<ScanActivity>(nextStarted()!!)
        val scanner = scan.findViewById<CodeScannerView>(R.id.scanner_view).codeScanner

        // The decoded QR is fed straight into the scanner's callback, without a camera frame.
        scanner.onDecoded(Result(qr, null, null, BarcodeFormat.QR_CODE))
        // The dialog's text view may not exist yet, hence the null-safe read while waiting.
        waitUntil { dialog().findViewById<TextView>(R.id.tvMsg)?.text == "Kehadiran Peserta 1 tercatat" }
        assertEquals(R.drawable.img_scan_success, dialog().findViewById<ImageView>(R.id.imageView).resId())
        assertEquals("1", registrations(1)[0].isHadir)

        dialog().findViewById<View>(R.id.btnOK).performClick()
        // Scanning the same code a second time must be refused with the error picture.
        scanner.onDecoded(Result(qr, null, null, BarcodeFormat.QR_CODE))
        waitUntil { dialog().findViewById<TextView>(R.id.tvMsg)?.text == "QR sudah digunakan" }
        assertEquals(R.drawable.img_error, dialog().findViewById<ImageView>(R.id.imageView).resId())
    }

    @Test
    fun refusedCameraEmptyListsAndNoNetworkShowTheirStates() {
        signInOrganiser()
        val scan = launch<ScanActivity>(Intent(app(), ScanActivity::class.java))
        // Answers the screen's permission request (code 1) with a denial, and expects the
        // camera-denied message.
        scan.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(str(R.string.camera_denied), scan.msgScan.text.toString())

        // The organiser has no registrations and no saved events, so both screens must show their
        // empty pictures.
        val mine = launch<MyEventActivity>()
        val saved = launch<SaveEventActivity>()
        waitUntil { mine.imgNoData.visibility == View.VISIBLE && saved.imgNoEvent.visibility == View.VISIBLE }

        offline()
        // Opened while offline, the offers screen shows one no-internet sheet and its empty-list
        // picture.
        val offers = launch<SemuaPenawaranActivity>()
        assertEquals(1, noInternetSheets())
        assertEquals(View.VISIBLE, offers.imgNoList.visibility)
    }

    @Test
    fun noSavedEventsLeftOnRefreshShowTheEmptyPicture() {
        signIn()
        val saved = launch<SaveEventActivity>()
        waitUntil { saved.rvEvent.count() == 1 }
        // The refresh is answered with an empty data list. The one saved row must go, and the
        // empty picture must show.
        refreshAnswering("""{"status":1,"data":[]}""", saved.swipeToRefresh, saved)
        assertEquals(View.VISIBLE, saved.imgNoEvent.visibility)
        assertEquals(0, saved.rvEvent.count())

        val upcoming = (launch<SemuaEventActivity>().viewPager.adapter as TabAdapter).getItem(0) as UpcomingEventFragment
        waitUntil { upcoming.rvEvent.count() == 3 }
        // The same empty reply, given to the upcoming tab's refresh, must clear its three rows.
        answering("""{"status":1,"data":[]}""") {
            upcoming.onRefresh()
            waitUntil { upcoming.rvEvent.count() == 0 }
        }
        assertEquals(View.VISIBLE, upcoming.imgNoEvent.visibility)
    }

    @Test
    fun closingTheRegistrationSheetBeforeTheProfileLookupAnswersKeepsTheApp() {
        PreferenceHelper.setDataUser(app(), true, "99", "Tamu", "tamu@example.com", "", "uid-tamu", "", "", "", "0")
        PreferenceHelper.setLastUser(app(), 99)
        val detail = launch<DetailActivity>(detailIntent(1, 2, 1))
        waitUntil { detail.btnDaftar.visibility == View.VISIBLE }
        // the backend knows no user 99, so its profile lookup answers status 0
        heldReplies { click(detail.btnDaftar); click((detail.supportFragmentManager.findFragmentByTag("BottomSheetFragment") as RegisterEventBSD).close) }
    }

    @Test
    fun closingTheRegistrationSheetBeforeTheRegistrationIsAnsweredKeepsIt() {
        val sheet = openRejectedRegistration()
        // Waits until the stored identity-card picture has replaced the camera icon, so submit
        // sends a complete form.
        waitUntil { !sheet.fileKTP.shows(R.drawable.ic_tint_camera) }
        heldReplies { click(sheet.btnSubmit); click(sheet.close) }
        // The submit was already sent when the sheet closed, so the server records the
        // registration as "2".
        assertEquals("2", api().postDataDiri("1", "2").execute().body()!!.isDaftar)
    }

    @Test
    fun leavingTheEventListsBeforeTheirRequestsFailKeepsTheApp() {
        signIn()
        heldReplies {
            // Both tab fragments must have views, so their requests are in flight before the
            // screen is destroyed. The backend is stopped only after destruction, so those
            // requests fail against a screen that is gone.
            val all = Robolectric.buildActivity(SemuaEventActivity::class.java).setup()
            val tabs = all.get().viewPager.adapter as TabAdapter
            waitUntil { tabs.getItem(0).view != null && tabs.getItem(1).view != null }
            all.pause().stop().destroy()
            backend.stop()
        }
    }
}
