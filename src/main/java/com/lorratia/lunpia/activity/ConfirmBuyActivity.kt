/*
 * Shows the ticket order passed in the intent, totals its price, and starts a wallet checkout
 * request for it. The wallet number comes from saved preferences and the text field, and it gates
 * the pay button. onCreate reads the extras and then calls initView, which fills the list and the
 * total. A tap on pay leads to astraPayWCO, which sends the cart as JSON and opens
 * TicketPaymentActivity when the reply reports success. The pending request is kept in callWCO, so
 * leaving the screen with back can cancel it.
 */
package com.lorratia.lunpia.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.OnTextChanged
import com.google.gson.Gson
import com.lorratia.lunpia.R
import com.lorratia.lunpia.adapter.PembayaranTicketAdapter
import com.lorratia.lunpia.api.ServiceGenerator
import com.lorratia.lunpia.api.ServiceInterface
import com.lorratia.lunpia.api.model.RawBuyTicket
import com.lorratia.lunpia.api.response.AstraWCOResponse
import com.lorratia.lunpia.api.response.TicketModel
import com.lorratia.lunpia.helper.handlerErrorResponse
import com.lorratia.lunpia.helper.isNetworkAvailable
import com.lorratia.lunpia.helper.setThemeTextStatusBar
import com.lorratia.lunpia.helper.toCurrency
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.util.CustomActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConfirmBuyActivity : CustomActivity() {

    /**
     * Keys the caller must use for the intent extras: a parcelable list of TicketModel and the
     * place id.
     */
    companion object {
        const val DATA_ORDER = "dataOrder"
        const val ID_PLACE = "idPlace"
    }

    /**
     * Holds the last enqueued checkout request, so onBackPressed can cancel it.
     */
    private var callWCO: Call<AstraWCOResponse>? = null
    /**
     * Starts as an empty list, but the extras overwrite it. getParcelableArrayList gives null when
     * the key is absent, so later code treats this as nullable.
     */
    private var ticketOrder: ArrayList<TicketModel>? = ArrayList()
    private var idPlace: String? = null
    /**
     * Running total in whole units. It starts at 0 and is only added to in initView.
     */
    private var price: Int = 0

    @BindView(R.id.btn_add_ticket) lateinit var btnAddTicket: Button
    @BindView(R.id.btn_payment) lateinit var btnPayment: Button
    @BindView(R.id.rv_item) lateinit var rvItem: RecyclerView
    @BindView(R.id.img_back) lateinit var imgBack: ImageView
    @BindView(R.id.progress) lateinit var progressBar: ProgressBar
    @BindView(R.id.nomorAtraPay) lateinit var nomorAtraPay: EditText
    @BindView(R.id.totalPayment)  lateinit var totalPayment: TextView
    @BindView(R.id.titleToolbar) lateinit var titleToolbar: TextView
    private val pembayaranTicketAdapter: PembayaranTicketAdapter = PembayaranTicketAdapter()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setThemeTextStatusBar()
        setContentView(R.layout.activity_confirm_buy)
        // Binding here registers the text watcher before initView calls setText. The prefilled
        // number therefore also passes through onChangeNumberAstraPay.
        ButterKnife.bind(this)
        intent.extras?.let {
            this.ticketOrder = it.getParcelableArrayList(DATA_ORDER)
            this.idPlace = it.getString(ID_PLACE)
        }
        initView()
    }

    private fun initView() {
        titleToolbar.text = String.format(getString(R.string.pembayaran))
        // A stored value of "0" leaves the field empty and the button disabled. Any other value is
        // written into the field, and the watcher then re-checks its length.
        if (PreferenceHelper.getNumbarAstraPay(this) == "0"){
            btnPayment.isEnabled = false
            btnPayment.setBackgroundResource(R.drawable.bg_button_nonactive)
        } else {
            btnPayment.isEnabled = true
            btnPayment.setBackgroundResource(R.drawable.ripple_button_pendaftaran)
            nomorAtraPay.setText(PreferenceHelper.getNumbarAstraPay(this))
        }
        rvItem.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvItem.adapter = pembayaranTicketAdapter
        if (ticketOrder.isNullOrEmpty()) {
            totalPayment.text = "Rp. 0"
        } else {
            for (i in ticketOrder!!) {
                // Multiplies the unit price by the quantity for each line. A price of "15000" with
                // total 2 adds 30000. A null price adds 0, and a price that is not an integer
                // throws.
                price += i.price?.toInt()?.times(i.total) ?: 0
            }

            totalPayment.text = "Rp. ${toCurrency("$price")}"
            // The adapter receives the same list instance that astraPayWCO later reads.
            pembayaranTicketAdapter.data = ticketOrder as ArrayList<TicketModel>
        }
    }

    @OnTextChanged(R.id.nomorAtraPay)
    fun onChangeNumberAstraPay(s: Editable) {
        // Enables payment only once at least 10 characters are typed. A 9-character number keeps
        // the button disabled.
        if (s.length >= 10) {
            btnPayment.isEnabled = true
            btnPayment.setBackgroundResource(R.drawable.ripple_button_pendaftaran)
        } else {
            btnPayment.isEnabled = false
            btnPayment.setBackgroundResource(R.drawable.bg_button_nonactive)
        }
    }

    @OnClick(R.id.img_back, R.id.img_backtoolbar)
    fun onBack() {
        onBackPressed()
    }

    @OnClick(R.id.btn_payment)
    fun onPayment() {
        // An empty field only moves focus to the field and sends nothing.
        if (nomorAtraPay.text.isNullOrEmpty()) {
            nomorAtraPay.requestFocus()
        } else {
            astraPayWCO()
        }
    }

    // Call Astra API
    private fun astraPayWCO() {
        if (this.isNetworkAvailable()) {
            // Hides the button during the request, so it cannot be tapped twice. Both callbacks
            // restore it.
            btnPayment.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
            val service = ServiceGenerator.createServiceAstra(ServiceInterface::class.java, "", "")
            val listCart: ArrayList<RawBuyTicket> = ArrayList()
            // Builds one RawBuyTicket per order line, with every value turned into a string. A
            // null id or place appears as the text "null".
            ticketOrder?.forEach { item ->
                listCart.add(RawBuyTicket("${item.price}", "${item.id}", "$idPlace",
                    "${PreferenceHelper.getIdUser(this)}", "${item.total}"))
            }
            // The cart travels as one JSON string field together with the place, wallet number and
            // user id.
            callWCO = service.postAstraWCO(
                "$idPlace",
                "${Gson().toJson(listCart)}",
                "${nomorAtraPay.text}",
                "${PreferenceHelper.getIdUser(this)}",
                "Astrapay WCO"
            )
            callWCO?.enqueue(object : Callback<AstraWCOResponse> {
                override fun onResponse(
                    call: Call<AstraWCOResponse>,
                    response: Response<AstraWCOResponse>
                ) {
                    if (response.isSuccessful) {
                        val body = response.body()

                        // Only status 1 counts as success. Any other status, or a missing body,
                        // shows the body's message instead.
                        if (body?.status == 1) {
                            // Skips navigation when the reply arrives while this activity is
                            // already finishing.
                            if (!isFinishing) {
                                val bundle = Bundle()
                                bundle.putString("number", "${nomorAtraPay.text}")
                                bundle.putString("link", "${body?.linkWCO}")
                                bundle.putString("header", "${body?.headerLink}")
                                bundle.putString("orderId", "${body?.orderId}")
                                startActivity(Intent(this@ConfirmBuyActivity, TicketPaymentActivity::class.java).putExtras(bundle))
                            }
                        } else {
                            showToast("${body?.message}")
                        }
                    } else {
                        this@ConfirmBuyActivity.handlerErrorResponse(response.code())
                    }
                    // Runs after every HTTP reply, whether it succeeded or failed, so the button
                    // always comes back.
                    progressBar.visibility = View.GONE
                    btnPayment.visibility = View.VISIBLE
                }

                // Also runs when the call is cancelled from onBackPressed, because Retrofit
                // reports a cancellation as a failure.
                override fun onFailure(call: Call<AstraWCOResponse>, t: Throwable) {
                    showToast("Network Failure")
                    progressBar.visibility = View.GONE
                    btnPayment.visibility = View.VISIBLE
                }
            })
        } else {
            this.bottomSheetNoInternet()
        }
    }

    override fun onBackPressed() {
        if (callWCO != null) {
            // Cancels only a request that was actually enqueued. A call that was never executed is
            // left as it is.
            if (callWCO?.isExecuted!!) {
                callWCO?.cancel()
            }
        }

        super.onBackPressed()
        overridePendingTransition(R.anim.slide_start_exit, R.anim.slide_end_exit)
    }
}
