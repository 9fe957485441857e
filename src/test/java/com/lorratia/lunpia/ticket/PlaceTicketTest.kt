package com.lorratia.lunpia.ticket

import com.lorratia.lunpia.text
import com.lorratia.lunpia.answering
import com.lorratia.lunpia.count
import com.lorratia.lunpia.row
import com.lorratia.lunpia.noInternetSheets
import com.lorratia.lunpia.offline
import com.lorratia.lunpia.online
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.lorratia.lunpia.AppTest
import com.lorratia.lunpia.R
import com.lorratia.lunpia.activity.BuyTicketActivity
import com.lorratia.lunpia.activity.ConfirmBuyActivity
import com.lorratia.lunpia.activity.DetailActivity
import com.lorratia.lunpia.activity.MainActivity
import com.lorratia.lunpia.activity.PembelianActivity
import com.lorratia.lunpia.activity.ProfileActivity
import com.lorratia.lunpia.activity.TicketPaymentActivity
import com.lorratia.lunpia.api.model.RawBuyTicket
import com.lorratia.lunpia.api.response.AstraWCOResponse
import com.lorratia.lunpia.api.response.DetailPlaceModel
import com.lorratia.lunpia.api.response.TicketModel
import com.lorratia.lunpia.app
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.refreshAnswering
import com.lorratia.lunpia.launch
import com.lorratia.lunpia.nextStarted
import com.lorratia.lunpia.signIn
import com.lorratia.lunpia.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PlaceTicketTest : AppTest() {

    /** Lawang Sewu's adult (1, Rp 20,000) and child (2, Rp 10,000) tickets, [adults] and [children] of them. */
    private fun order(adults: Int, children: Int) = arrayListOf(
        TicketModel("1", "Dewasa", "0", "20000", "20000", "", "0", adults),
        TicketModel("2", "Anak", "1", "10000", "15000", "", "5000", children)).filter { it.total > 0 }

    private fun confirm(vararg lines: TicketModel) = launch<ConfirmBuyActivity>(Intent(app(), ConfirmBuyActivity::class.java)
        .putParcelableArrayListExtra("dataOrder", arrayListOf(*lines)).putExtra("idPlace", "1"))

    /** An order made through the billing service as ConfirmBuyActivity makes it, for set-ups. */
    private fun ordered(lines: List<TicketModel>): AstraWCOResponse = astra().postAstraWCO("1",
        Gson().toJson(lines.map { RawBuyTicket(it.price!!, it.id!!, "1", "1", "${it.total}") }), "081234567890", "1", "Astrapay WCO")
        .execute().body()!!

    private fun buy() = launch<BuyTicketActivity>(Intent(app(), BuyTicketActivity::class.java)
        .putExtra(BuyTicketActivity.DATA_PLACE_TICKET, DetailPlaceModel().apply { id = "1" }))

    /** Signed in as user 1, [placed] paid, the purchases screen once it lists that order. */
    private fun purchasesListing(placed: AstraWCOResponse): PembelianActivity {
        signIn()
        backend.markPaid(placed.orderId!!)
        return launch<PembelianActivity>().also { purchases -> waitUntil { purchases.rvItem.count() == 1 } }
    }

    private fun started(cls: Class<*>) = generateSequence { nextStarted() }.first { it.component?.className == cls.name }

    @Test
    fun choosesTicketCountsForAPlaceAndGoesOnToConfirm() {
        signIn()
        val detail = launch<DetailActivity>(Intent(app(), DetailActivity::class.java).putExtra("id", 1).putExtra("detail", 0))
        waitUntil { detail.findViewById<TextView>(R.id.title).text.toString() == "Lawang Sewu" }
        assertTrue(detail.findViewById<View>(R.id.btnBuyTicket).isShown)
        click(detail.findViewById(R.id.btnBuyTicket))
        val buy = launch<BuyTicketActivity>(started(BuyTicketActivity::class.java))
        val list = buy.findViewById<RecyclerView>(R.id.rvItem)
        waitUntil { list.adapter?.itemCount == 2 }
        assertEquals(listOf("Dewasa", "Anak"), (0..1).map { list.row(it).text(R.id.tvName) })
        assertEquals(listOf("Rp. 20,000", "Rp. 10,000"), (0..1).map { list.row(it).text(R.id.tvNominal) })
        assertEquals("Lawang Sewu", list.row(0).text(R.id.tvNmPlace))
        assertEquals("Rp. 15,000", list.row(1).text(R.id.tvNormalPrice))

        click(list.row(0).findViewById(R.id.tvAdd))
        click(list.row(1).findViewById(R.id.tvAdd))
        click(list.row(1).findViewById(R.id.imageAdd))
        click(list.row(1).findViewById(R.id.imageAdd))
        click(list.row(1).findViewById(R.id.imageMin))
        assertEquals("2", list.row(1).text(R.id.tvCount))
        assertEquals("Rp. 40,000", buy.findViewById<TextView>(R.id.totalPrice).text.toString())
        assertEquals("3 Tiket", buy.findViewById<TextView>(R.id.totalItem).text.toString())

        click(buy.findViewById(R.id.cvNextOrder))
        val next = started(ConfirmBuyActivity::class.java)
        assertEquals("1", next.getStringExtra("idPlace"))
        assertEquals(listOf("1" to 1, "2" to 2),
            next.getParcelableArrayListExtra<TicketModel>("dataOrder")!!.map { it.id to it.total })
    }

    @Test
    fun paysThroughTheAstraPayCheckoutAndOpensThePurchases() {
        signIn()
        val confirm = confirm(*order(1, 2).toTypedArray())
        assertEquals("Rp. 40,000", confirm.findViewById<TextView>(R.id.totalPayment).text.toString())
        assertEquals(2, confirm.findViewById<RecyclerView>(R.id.rv_item).adapter!!.itemCount)
        val pay = confirm.findViewById<Button>(R.id.btn_payment)
        val number = confirm.findViewById<EditText>(R.id.nomorAtraPay)
        assertFalse(pay.isEnabled)
        number.setText("081234567")
        assertFalse(pay.isEnabled)
        number.setText("081234567890")
        assertTrue(pay.isEnabled)
        click(pay)
        var next: Intent? = null
        waitUntil { next = nextStarted(); next != null }
        assertEquals(TicketPaymentActivity::class.java.name, next!!.component!!.className)

        val payment = launch<TicketPaymentActivity>(next!!)
        val web = payment.findViewById<WebView>(R.id.webView)
        assertEquals(next!!.getStringExtra("link"), shadowOf(web).lastLoadedUrl)
        assertEquals(next!!.getStringExtra("header"), shadowOf(web).lastAdditionalHttpHeaders["x-application-token"])
        // the test pays; the billing service then sends the checkout to the app's success page
        backend.markPaid(next!!.getStringExtra("orderId")!!)
        shadowOf(web).webViewClient.onPageFinished(web, "https://api.example/ngimobile/paymentinfo/success")
        assertEquals("081234567890", PreferenceHelper.getNumbarAstraPay(app()))
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        val main = started(MainActivity::class.java)
        assertTrue(main.getBooleanExtra("successOrder", false))

        launch<MainActivity>(main)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        launch<ProfileActivity>(started(ProfileActivity::class.java))
        waitUntil { true }
        val purchases = launch<PembelianActivity>(started(PembelianActivity::class.java))
        val list = purchases.findViewById<RecyclerView>(R.id.rvItem)
        waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals("Belum digunakan", list.row(0).text(R.id.tvStatus))
        // a remembered number is filled in next time
        assertEquals("081234567890", confirm(*order(1, 0).toTypedArray()).findViewById<EditText>(R.id.nomorAtraPay).text.toString())
    }

    @Test
    fun listsPurchasesAndRefundsAnActiveOrder() {
        val purchases = purchasesListing(ordered(order(1, 2)))
        val list = purchases.rvItem
        val row = list.row(0)
        assertEquals(listOf("Lawang Sewu", "3 Tiket", "Rp. 40,000", "Belum digunakan"),
            listOf(R.id.tvNmPlace, R.id.tvItem, R.id.tvNominal, R.id.tvStatus).map { row.text(it) })
        val bill = row.text(R.id.tvBill)

        click(row)
        val sheet = sheetOf(purchases)
        assertEquals(bill, sheet.text(R.id.tv_orderID))
        assertEquals("Rp. 40,000", sheet.text(R.id.tv_nominal))
        assertEquals(listOf("Dewasa", "Anak"), sheet.findViewById<RecyclerView>(R.id.rv_item).let { rv -> (0..1).map { rv.row(it).text(R.id.tvName) } })
        assertNotNull(sheet.findViewById<ImageView>(R.id.img_QR).drawable)

        click(sheet.findViewById(R.id.btn_refund))
        val refund = ShadowDialog.getLatestDialog()
        assertEquals(listOf("Lawang Sewu", bill), listOf(refund.text(R.id.tvTitle), refund.text(R.id.tvOrderID)))
        click(refund.findViewById(R.id.btnOk))
        waitUntil { !refund.isShowing && purchases.findViewById<View>(R.id.imgNoData).visibility == View.VISIBLE }
        assertEquals("Refund berhasil", ShadowToast.getTextOfLatestToast())
        assertEquals(0, list.adapter!!.itemCount)

        click(purchases.findViewById(R.id.layItemDigunakan))
        waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals(listOf(bill, "Refund"), listOf(list.row(0).text(R.id.tvBill), list.row(0).text(R.id.tvStatus)))
    }

    @Test
    fun refusesBadNumbersAndOfflinePaymentsAndKeepsUnpaidOrdersOut() {
        signIn()
        val confirm = confirm(*order(1, 0).toTypedArray())
        val pay = confirm.findViewById<Button>(R.id.btn_payment)
        // ten characters but not a number: the billing service's message, no checkout
        confirm.findViewById<EditText>(R.id.nomorAtraPay).setText("0812-345678")
        click(pay)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Nomor AstraPay tidak valid" }
        assertNull(nextStarted())
        // offline: the no-internet sheet, nothing sent
        offline()
        click(pay)
        assertEquals(1, noInternetSheets())
        assertNull(nextStarted())
        online()

        // the checkout left unpaid: back asks the billing service for the status and closes; nothing was bought
        val placed = ordered(order(1, 0))
        val payment = launch<TicketPaymentActivity>(Intent(app(), TicketPaymentActivity::class.java)
            .putExtra("number", "081234567890").putExtra("link", placed.linkWCO).putExtra("header", placed.headerLink).putExtra("orderId", placed.orderId))
        payment.onBackPressed()
        waitUntil { payment.isFinishing }
        assertNull(nextStarted())
        assertEquals(0, astra().postHistoryTicket("1", "1").execute().body()!!.status)
    }

    @Test
    fun aHeldTicketTheServerNoLongerListsIsDroppedOnRefresh() {
        val buy = buy()
        val list = buy.findViewById<RecyclerView>(R.id.rvItem)
        waitUntil { list.count() == 2 }
        click(list.row(0).findViewById(R.id.tvAdd))
        answering("""{"status":1,"data":[{"id":"2","name":"Anak","price":"10000"}]}""") {
            buy.onRefresh()
            waitUntil { list.count() == 1 }
        }
        assertEquals("Anak", list.row(0).text(R.id.tvName))
        assertEquals(View.GONE, buy.findViewById<View>(R.id.cvNextOrder).visibility)
    }

    @Test
    fun noTicketsLeftOnRefreshShowTheNoTicketPicture() {
        val buy = buy()
        val list = buy.findViewById<RecyclerView>(R.id.rvItem)
        waitUntil { list.count() == 2 }
        answering("""{"status":1,"data":[]}""") {
            buy.onRefresh()
            waitUntil { list.count() == 0 }
        }
        assertEquals(View.VISIBLE, buy.findViewById<View>(R.id.imgNoTicket).visibility)
        assertEquals(View.GONE, list.visibility)
    }

    @Test
    fun aRefusedRefundCanBeSentAgain() {
        val placed = ordered(order(1, 0))
        val purchases = purchasesListing(placed)
        val list = purchases.rvItem
        click(list.row(0))
        click(sheetOf(purchases).findViewById(R.id.btn_refund))
        val refund = ShadowDialog.getLatestDialog()
        // refunded meanwhile elsewhere, so the billing service refuses this sheet's refund
        astra().postAstraRefundWCO(placed.orderId!!).execute()
        repeat(2) {
            click(refund.findViewById(R.id.btnOk))
            waitUntil { ShadowToast.shownToastCount() == it + 1 }
        }
        assertEquals("Order tidak dapat direfund", ShadowToast.getTextOfLatestToast())
        assertTrue(refund.isShowing)
    }

    @Test
    fun anEmptyTabAfterRefreshShowsTheNoDataPicture() {
        val purchases = purchasesListing(ordered(order(1, 0)))
        val list = purchases.rvItem
        refreshAnswering("""{"status":1,"tipe":"1","data":[]}""", purchases.swipeToRefresh, purchases)
        assertEquals(0, list.count())
        assertEquals(View.VISIBLE, purchases.imgNoData.visibility)
    }
}
