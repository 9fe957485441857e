/*
 * Tests ticket booking from a ticket's detail screen against the test backend. The bottom sheet
 * adds visitors, picks a date and a session, and submits; a booked ticket's sheet shows a QR code
 * at full window brightness and can cancel. The user's ticket list orders tickets by state and
 * asks for the write-settings grant before opening an active ticket. Taps go through click, which
 * idles the main looper, while sheetOf, pickDate and addVisitor drive the sheet and its dialogs,
 * and booked creates orders straight through the API. The detail button's label, booking or
 * show-QR, tells whether an active booking exists.
 */
package com.lorratia.lunpia.ticket

import com.lorratia.lunpia.text
import com.lorratia.lunpia.texts
import com.lorratia.lunpia.row
import com.lorratia.lunpia.api
import android.app.AppOpsManager
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.lorratia.lunpia.AppTest
import com.lorratia.lunpia.R
import com.lorratia.lunpia.activity.DetailActivity
import com.lorratia.lunpia.activity.MyTicketActivity
import com.lorratia.lunpia.activity.ProfileActivity
import com.lorratia.lunpia.api.ServiceGenerator
import com.lorratia.lunpia.api.ServiceInterface
import com.lorratia.lunpia.api.response.TicketPengunjungModel
import com.lorratia.lunpia.app
import com.lorratia.lunpia.helper.dateSqlToFullDate
import com.lorratia.lunpia.heldReplies
import com.lorratia.lunpia.launch
import com.lorratia.lunpia.nextStarted
import com.lorratia.lunpia.signIn
import com.lorratia.lunpia.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class MuseumTicketTest : AppTest() {

    /**
     * The default zone at construction, put back after each test because one test moves the
     * default zone to make it evening.
     */
    private val zone = TimeZone.getDefault()
    /**
     * A getter, so the date is computed at each use rather than fixed when the test object is
     * built.
     */
    private val tomorrow get() = LocalDate.now().plusDays(1)

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /**
     * Opens the detail screen for a ticket id; every test here uses the same detail extra.
     */
    private fun detail(ticket: Int) =
        launch<DetailActivity>(Intent(app(), DetailActivity::class.java).putExtra("id", ticket).putExtra("detail", 3))

    private fun DetailActivity.button() = findViewById<Button>(R.id.btnDaftar).text.toString()

    /** Ticket [ticket]'s detail and the sheet its button opens once the button reads [label]. */
    private fun openSheet(ticket: Int, label: String): Pair<DetailActivity, Dialog> {
        val detail = detail(ticket)
        // The label shows only after the ticket's state has loaded, and it decides what the button
        // opens, so this wait also checks that state.
        waitUntil { detail.button() == label }
        click(detail.findViewById(R.id.btnDaftar))
        return detail to sheetOf(detail)
    }

    /** The list of sessions that the sheet's session field opens. */
    private fun sessionsOf(sheet: Dialog): RecyclerView {
        click(sheet.findViewById(R.id.sesi))
        // The session field opens its own dialog, so the list is read from the latest dialog.
        return ShadowDialog.getLatestDialog().findViewById(R.id.rvItem)
    }

    /** Books through the backend as the app's sheet would, for set-ups. */
    private fun booked(ticket: Int, day: LocalDate, sesi: String) {
        // One visitor is serialized with Gson as the visitors field; status 1 means the backend
        // accepted the order.
        val visitors = Gson().toJson(listOf(TicketPengunjungModel("1990-05-17", "Budi", "081234567890", "L")))
        assertEquals(1, api().postOrderTicket("1", "$ticket", "$day", sesi, visitors).execute().body()!!.status)
    }

    /** The user's write-settings grant (the settings screen's part). */
    private fun writeSettings(mode: Int) = shadowOf(app().getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app().packageName, mode)

    /** The ticket's screen is at full brightness while the user's own brightness setting stays as it was (unset here). */
    private fun android.app.Activity.assertFullBrightnessOwnWindowOnly() {
        // Brightness 1f is set on the window attributes only. Reading the system setting with
        // default -1 still returns -1, so that setting was never written.
        assertEquals(1f, window.attributes.screenBrightness)
        assertEquals(-1, Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, -1))
    }

    @Test
    fun booksVisitorsIntoASessionFromTheTicketsDetail() {
        signIn()
        val (detail, sheet) = openSheet(1, "Booking Tiket")
        addVisitor(sheet, "Ani", male = false)
        addVisitor(sheet, "Budi", male = true)
        val visitors = sheet.findViewById<RecyclerView>(R.id.rvItem)
        // Deleting the first visitor leaves the male one, shown with the L prefix.
        click(visitors.row(0).findViewById(R.id.imgDelete))
        assertEquals(1, visitors.adapter!!.itemCount)
        assertEquals("(L) Budi", visitors.row(0).text(R.id.tvName))

        pickDate(sheet.findViewById(R.id.tanggal), tomorrow)
        val sessions = sessionsOf(sheet)
        waitUntil { sessions.adapter!!.itemCount > 0 }
        // the closed evening session is left out
        assertEquals(listOf("Sesi 1", "Sesi 2"), sessions.texts(R.id.nama))
        // The second session still has 2 places left before this booking.
        assertEquals("Sisa kuota: 2", sessions.row(1).text(R.id.sisa))
        click(sessions.row(1))
        // Picking a row closes the list and writes the session's name and times into the field.
        assertEquals("Sesi 2 - (13:00 - 17:00)", sheet.text(R.id.sesi))

        click(sheet.findViewById(R.id.btnSubmit))
        // A successful order dismisses the sheet and switches the detail button to the QR label.
        // The backend then holds one transaction for tomorrow, with only the remaining visitor.
        waitUntil { !sheet.isShowing && detail.button() == "Tampilkan Kode QR" }
        val trx = api().postProfileTicket("1").execute().body()!!.data!!.single()
        assertEquals("$tomorrow", trx.data_transaction!!.tgl_daftar)
        assertEquals(listOf("Budi"), trx.data_pengunjung!!.map { it.nama })
    }

    @Test
    fun showsABookedTicketAndCancelsIt() {
        signIn()
        booked(1, tomorrow, "2")
        val (detail, sheet) = openSheet(1, "Tampilkan Kode QR")
        detail.assertFullBrightnessOwnWindowOnly()
        // The booked sheet shows the QR image, the date in full form and the session times
        // including seconds.
        assertNotNull(sheet.findViewById<ImageView>(R.id.imgQR).drawable)
        assertEquals(dateSqlToFullDate("$tomorrow"), sheet.text(R.id.tanggal))
        assertEquals("Sesi 2 (13:00:00-17:00:00)", sheet.text(R.id.sesi))
        assertEquals("(L) Budi", sheet.findViewById<RecyclerView>(R.id.rvItem).row(0).text(R.id.tvName))

        // On a booked ticket the submit button cancels; the sheet closes and the button returns to
        // the booking label.
        click(sheet.findViewById(R.id.btnSubmit))
        waitUntil { !sheet.isShowing && detail.button() == "Booking Tiket" }
        // its place in the session is free again
        assertEquals("2", api().postDetailSesi("1", "$tomorrow").execute().body()!!.data!![0].json_sessi!![1].sisa_kuota)
        // The cancelled booking still appears in the user's list, marked as cancelled.
        val mine = launch<MyTicketActivity>()
        val list = mine.findViewById<RecyclerView>(R.id.rvMyTicket)
        waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals("Tiket dibatalkan", list.row(0).text(R.id.dateKet))
    }

    @Test
    fun listsMyTicketsFromTheProfileAndOpensAnActiveOneAtFullBrightness() {
        signIn()
        // Id of the first transaction in the user's list, read right after each booking so that it
        // names the one just made.
        val newest = { api().postProfileTicket("1").execute().body()!!.data!![0].data_transaction!!.id_trx!! }
        booked(1, tomorrow, "1")
        // The setup creates four bookings in four states: attended, past, cancelled, and one
        // active booking for ticket 2.
        backend.markAttended(newest())
        booked(1, tomorrow, "1")
        backend.markPast(newest())
        booked(1, tomorrow, "2")
        api().postCancelTicket(newest()).execute()
        booked(2, tomorrow, "4")
        // The write-settings grant is refused at first, so the test can check that the list asks
        // for it.
        writeSettings(AppOpsManager.MODE_ERRORED)
        val profile = launch<ProfileActivity>()
        waitUntil { profile.findViewById<View>(R.id.cvTiket) != null }
        click(profile.findViewById(R.id.cvTiket))
        val mine = launch<MyTicketActivity>(nextStarted()!!)
        val list = mine.findViewById<RecyclerView>(R.id.rvMyTicket)
        waitUntil { list.adapter!!.itemCount == 4 }
        // The active ticket comes first, then the cancelled, expired and attended ones. The first
        // two rows belong to ticket 2 and ticket 1.
        assertEquals(listOf("Tiket Sam Poo Kong", "Tiket Lawang Sewu"), (0..1).map { list.row(it).text(R.id.event) })
        assertEquals(listOf("Tiket aktif", "Tiket dibatalkan", "Sesi kadaluwarsa", "Sudah menghadiri sesi"),
            (0..3).map { list.row(it).text(R.id.dateKet) })

        // only the active ticket opens, and first asks for the write-settings grant
        (1..3).forEach { click(list.row(it)) }
        // Without the grant, tapping the active ticket opens the write-settings screen and nothing
        // else; no other screen starts and no sheet appears.
        click(list.row(0))
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, nextStarted()!!.action)
        assertNull(nextStarted())
        assertNull(mine.supportFragmentManager.findFragmentByTag("BottomSheetFragment"))
        writeSettings(AppOpsManager.MODE_ALLOWED)
        // Once the grant is allowed, the same tap opens the sheet at full window brightness with
        // the cancel label on its button.
        click(list.row(0))
        val sheet = sheetOf(mine)
        mine.assertFullBrightnessOwnWindowOnly()
        assertEquals("Batalkan", sheet.text(R.id.btnSubmit))
    }

    @Test
    fun refusesIncompleteBookingsDaysWithoutSessionsAndASecondBooking() {
        // a zone where it is now 18:xx, so ticket 2's only session today (07:00-12:00) is over
        val utcHour = java.time.LocalTime.now(java.time.ZoneOffset.UTC).hour
        // This is the number of hours to add to UTC to reach 18:00, wrapped into 0..23. At 05 UTC
        // it is 13, giving GMT+13:00. At 02 UTC it is 16, which exceeds the +14 limit of real
        // offsets, so 16 - 24 = -8 gives GMT-08:00, where it is 18:00 on the previous day.
        val offset = (18 - utcHour + 24) % 24
        TimeZone.setDefault(TimeZone.getTimeZone("GMT%+03d:00".format(if (offset > 14) offset - 24 else offset)))
        signIn()
        val (_, sheet) = openSheet(2, "Booking Tiket")
        // The checks run in order, each with its own toast: no visitors, an empty visitor form, a
        // session asked for before a date, and a submit without date and session.
        click(sheet.findViewById(R.id.btnSubmit))
        assertEquals("Belum ada data pengunjung", ShadowToast.getTextOfLatestToast())
        click(sheet.findViewById(R.id.btnAdd))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk))
        assertEquals("Semua form tidak boleh kosong", ShadowToast.getTextOfLatestToast())
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel))
        addVisitor(sheet, "Budi", male = true)
        click(sheet.findViewById(R.id.sesi))
        assertEquals("Pilih tanggal kunjungan terlebih dahulu", ShadowToast.getTextOfLatestToast())
        click(sheet.findViewById(R.id.btnSubmit))
        assertEquals("Pilih tanggal dan sesi kunjungan terlebih dahulu", ShadowToast.getTextOfLatestToast())
        pickDate(sheet.findViewById(R.id.tanggal), LocalDate.now())
        click(sheet.findViewById(R.id.sesi))
        // Today's only session is over, so asking for sessions shows the no-session toast; the
        // latest dialog is then dismissed by hand.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Tidak ada sesi!" }
        ShadowDialog.getLatestDialog().dismiss()
        // Status 0 from the user's ticket list confirms that none of these attempts booked
        // anything.
        assertEquals(0, api().postProfileTicket("1").execute().body()!!.status)

        // the backend refuses a second active booking: its message shows and the sheet stays
        booked(2, tomorrow, "4")
        // With an active booking already made through the API, the sheet's order for tomorrow's
        // single session is refused.
        pickDate(sheet.findViewById(R.id.tanggal), tomorrow)
        val sessions = sessionsOf(sheet)
        waitUntil { sessions.adapter!!.itemCount == 1 }
        click(sessions.row(0))
        click(sheet.findViewById(R.id.btnSubmit))
        waitUntil { ShadowToast.getTextOfLatestToast() == "Anda sudah memiliki pemesanan aktif" }
        // The submit button stays visible, and the backend still holds exactly one booking.
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.btnSubmit).visibility)
        assertEquals(1, api().postProfileTicket("1").execute().body()!!.data!!.size)
    }

    @Test
    fun closingTheSheetBeforeAnOrderIsAnsweredKeepsTheApp() {
        signIn()
        val (_, sheet) = openSheet(1, "Booking Tiket")
        addVisitor(sheet, "Budi", male = true)
        pickDate(sheet.findViewById(R.id.tanggal), tomorrow)
        val sessions = sessionsOf(sheet)
        waitUntil { sessions.adapter!!.itemCount > 0 }
        click(sessions.row(0))
        // Submit and close both run inside heldReplies, with the close before the order's reply is
        // handled. The order still lands, leaving exactly one booking.
        heldReplies { click(sheet.findViewById(R.id.btnSubmit)); click(sheet.findViewById(R.id.close)) }
        assertEquals(1, api().postProfileTicket("1").execute().body()!!.data!!.size)
    }

    @Test
    fun closingTheSheetBeforeACancelIsAnsweredKeepsTheApp() {
        signIn()
        booked(1, tomorrow, "2")
        val (_, sheet) = openSheet(1, "Tampilkan Kode QR")
        heldReplies { click(sheet.findViewById(R.id.btnSubmit)); click(sheet.findViewById(R.id.close)) }
        // A quota of 2 for the second session, the figure before any booking, shows the cancel
        // took effect even though the sheet closed first.
        assertEquals("2", api().postDetailSesi("1", "$tomorrow").execute().body()!!.data!![0].json_sessi!![1].sisa_kuota)
    }
}

internal fun astra(): ServiceInterface = ServiceGenerator.createServiceAstra(ServiceInterface::class.java, "", "")

/** A tap, then the main looper runs what it posted. */
internal fun click(view: View) {
    view.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

internal fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

/** The dialog of the bottom sheet the activity shows under its usual tag. */
internal fun sheetOf(activity: FragmentActivity): Dialog {
    // The fragment and its dialog appear only after a transaction, so both are looked up again on
    // each poll until the dialog is showing.
    var dialog: Dialog? = null
    waitUntil {
        dialog = (activity.supportFragmentManager.findFragmentByTag("BottomSheetFragment") as DialogFragment?)?.dialog
        dialog?.isShowing == true
    }
    return dialog!!
}

/** Opens the field's date picker and sets [day] with its OK button. */
private fun pickDate(field: View, day: LocalDate) {
    click(field)
    val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
    // DatePickerDialog counts months from 0, hence monthValue - 1; for example, May is passed as
    // 4.
    picker.updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
    click(picker.getButton(DatePickerDialog.BUTTON_POSITIVE))
}

/**
 * Fills the add-visitor form with a name, a fixed phone number, a fixed birth date and a sex, then
 * confirms it with OK.
 */
private fun addVisitor(sheet: Dialog, name: String, male: Boolean) {
    click(sheet.findViewById(R.id.btnAdd))
    val form = ShadowDialog.getLatestDialog()
    form.findViewById<TextView>(R.id.nama).text = name
    form.findViewById<TextView>(R.id.noHp).text = "081234567890"
    pickDate(form.findViewById(R.id.tglLahir), LocalDate.of(1990, 5, 17))
    // The radio group's first child is taken as the male choice and its second as the female one,
    // matching the L prefix shown for a male visitor.
    click(form.findViewById<RadioGroup>(R.id.radioGroup).getChildAt(if (male) 0 else 1) as RadioButton)
    click(form.findViewById(R.id.btnOk))
}
