/*
 * Shows the tickets of one place and lets the user pick quantities before moving on to
 * ConfirmBuyActivity. The place arrives as a parcelable extra. loadService calls getTicket only
 * when a network is available, and getTicket fetches that place's tickets and hands them to the
 * adapter. The adapter holds the chosen quantities: setOrderByAdapter copies every ticket with a
 * nonzero total into ticketOrder, and reloadOrder sums that list into the item and price labels
 * and shows or hides the order card. A refresh captures the current choices first, so the new
 * response can restore them for tickets with the same id.
 */
package com.lorratia.lunpia.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.facebook.shimmer.ShimmerFrameLayout
import com.lorratia.lunpia.R
import com.lorratia.lunpia.adapter.ItemTicketAdapter
import com.lorratia.lunpia.api.ServiceGenerator
import com.lorratia.lunpia.api.ServiceInterface
import com.lorratia.lunpia.api.response.DetailPlaceModel
import com.lorratia.lunpia.api.response.TicketModel
import com.lorratia.lunpia.api.response.TicketResponse
import com.lorratia.lunpia.helper.animSlideDown
import com.lorratia.lunpia.helper.animSlideUp
import com.lorratia.lunpia.helper.handlerErrorResponse
import com.lorratia.lunpia.helper.isNetworkAvailable
import com.lorratia.lunpia.helper.setThemeTextStatusBar
import com.lorratia.lunpia.helper.toCurrency
import com.lorratia.lunpia.util.CustomActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BuyTicketActivity : CustomActivity(), SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.imgBack)
    lateinit var imgBack: ImageView

    @BindView(R.id.shimmer)
    lateinit var shimmer: ShimmerFrameLayout

    @BindView(R.id.titleToolbar)
    lateinit var titleToolbar: TextView

    @BindView(R.id.totalItem)
    lateinit var totalItem: TextView

    @BindView(R.id.totalPrice)
    lateinit var totalPrice: TextView

    @BindView(R.id.imgNoTicket)
    lateinit var imgNoTicket: ImageView

    @BindView(R.id.rvItem)
    lateinit var rvItem: RecyclerView

    @BindView(R.id.swipeToRefresh)
    lateinit var swipeToRefresh: SwipeRefreshLayout

    @BindView(R.id.cvNextOrder)
    lateinit var cvNextOrder: CardView

    /**
     * Stays null when the extra is absent; getTicket builds its request only from this place's id.
     */
    private var dataPlace: DetailPlaceModel? = null

    private val itemTicketAdapter = ItemTicketAdapter()
    /**
     * Tickets from the latest response; the list is cleared and refilled on each successful reply
     * and passed to the adapter.
     */
    private val ticketModel = ArrayList<TicketModel>()
    /**
     * Only tickets whose total is nonzero, rebuilt from the adapter's data each time
     * setOrderByAdapter runs.
     */
    private val ticketOrder = ArrayList<TicketModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setThemeTextStatusBar(this)
        setContentView(R.layout.activity_buy_ticket)
        ButterKnife.bind(this)

        intent.extras?.let {
            dataPlace = it.getParcelable(DATA_PLACE_TICKET)
        }

        initView()
        initListener()
        loadService()
    }

    private fun initView() {
        titleToolbar.text = String.format(getString(R.string.beli_tiket))
        swipeToRefresh.setColorSchemeResources(R.color.colorPrimary)

        rvItem.apply {
            layoutManager = LinearLayoutManager(
                this@BuyTicketActivity, LinearLayoutManager.VERTICAL, false
            )

            adapter = itemTicketAdapter
        }
    }

    private fun initListener() {
        swipeToRefresh.setOnRefreshListener(this)
    }

    @OnClick(R.id.imgBack)
    fun onBack() {
        onBackPressed()
    }

    @OnClick(R.id.cvNextOrder)
    fun nextOrder() {
        // Rebuilds the order from the adapter right before it is sent, so it holds the latest
        // quantities.
        setOrderByAdapter()

        val mBundle = Bundle().apply {
            putParcelableArrayList("dataOrder", ticketOrder)
            putString("idPlace", dataPlace?.id.toString())
        }

        val mIntent = Intent(this, ConfirmBuyActivity::class.java).apply {
            putExtras(mBundle)
        }

        startActivity(mIntent)
        overridePendingTransition(R.anim.slide_start_open, R.anim.slide_end_open)
    }

    override fun onRefresh() {
        // Captures the current choices before the reload clears ticketModel, so the response
        // handler can copy the totals back onto the new models.
        setOrderByAdapter()
        loadService()
    }

    override fun onResume() {
        super.onResume()
        // The shimmer animates only while the activity is resumed and is stopped again in onPause.
        shimmer.startShimmer()
    }

    override fun onPause() {
        shimmer.stopShimmer()
        super.onPause()
    }

    private fun getTicket() {
        val service = ServiceGenerator.createServiceAstra(
            ServiceInterface::class.java, "", ""
        )

        // The call is null when dataPlace or its id is null, and then nothing is enqueued.
        val call = dataPlace?.id?.let { service.postTicket(it) }
        call?.enqueue(object : Callback<TicketResponse> {
            override fun onResponse(
                call: Call<TicketResponse>,
                response: Response<TicketResponse>
            ) {
                if (response.isSuccessful) {
                    // Clearing first stops repeated refreshes from appending duplicates.
                    ticketModel.clear()
                    val responseBody = response.body()
                    // A parsed body with status 1 counts as success. Any other status, an empty
                    // body or no tickets shows the no-ticket image.
                    val isSuccess = responseBody != null && responseBody.status == 1
                    if (isSuccess) {
                        if (responseBody!!.data != null && responseBody.data!!.isNotEmpty()) {
                            responseBody.data?.let { ticketModel.addAll(it) }

                            // Keep the quantities already chosen for tickets that are still listed
                            if (ticketOrder.isNotEmpty()) {
                                // For example, if ticket id 3 had total 2 before the refresh and
                                // is still in the response, its new model gets total 2. Tickets
                                // missing from the response match nothing and drop out of the
                                // order.
                                ticketOrder.forEach { order ->
                                    ticketModel.firstOrNull { newOrder ->
                                        newOrder.id == order.id
                                    }?.let {
                                        it.total = order.total
                                    }
                                }
                            }
                            else {
                                // No earlier order exists, so a visible order card is slid away
                                // and hidden.
                                if (cvNextOrder.visibility == View.VISIBLE) {
                                    cvNextOrder.animSlideDown()
                                    cvNextOrder.visibility = View.GONE
                                }
                            }

                            reloadOrder()

                            itemTicketAdapter.setData(
                                data = ticketModel,
                                nmPlace = dataPlace?.namaWisata
                            )

                            rvItem.visibility = View.VISIBLE
                            imgNoTicket.visibility = View.GONE
                        } else {
                            // The adapter gets the emptied list so that old rows disappear, and
                            // the totals are recalculated from it.
                            itemTicketAdapter.setData(data = ticketModel, nmPlace = dataPlace?.namaWisata)
                            reloadOrder()
                            rvItem.visibility = View.GONE
                            imgNoTicket.visibility = View.VISIBLE
                        }
                    } else {
                        rvItem.visibility = View.GONE
                        imgNoTicket.visibility = View.VISIBLE
                    }

                    // The loading placeholder is hidden only after a successful HTTP response is
                    // handled.
                    shimmer.visibility = View.GONE
                    shimmer.stopShimmer()
                } else {
                    // A non-success status code goes to the shared error handler; the list and
                    // shimmer are left as they were.
                    handlerErrorResponse(this@BuyTicketActivity, response.code())
                }

                // The refresh spinner stops after every response, whether it succeeded or not.
                swipeToRefresh.isRefreshing = false
            }

            override fun onFailure(call: Call<TicketResponse>, t: Throwable) {
                showToast("Network Failure")
                swipeToRefresh.isRefreshing = false
            }
        })
    }

    private fun loadService() {
        if (isNetworkAvailable(this)) {
            getTicket()
        } else {
            // When offline, the loading visuals stop but any list already loaded stays on screen;
            // the no-ticket image appears only when nothing was loaded before.
            shimmer.visibility = View.GONE
            shimmer.stopShimmer()
            swipeToRefresh.isRefreshing = false

            if (ticketModel.isEmpty()) {
                imgNoTicket.visibility = View.VISIBLE
            }

            bottomSheetNoInternet()
        }
    }

    /**
     * Any exception is only printed, which leaves ticketOrder holding whatever was added before
     * it.
     */
    private fun setOrderByAdapter() {
        try {
            ticketOrder.clear()
            itemTicketAdapter.getData().forEach {
                if (it.total != 0) {
                    ticketOrder.add(it)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds the order from the adapter, then either resets both labels to zero and hides the
     * card or shows the sums.
     */
    fun reloadOrder() {
        try {
            setOrderByAdapter()

            if (ticketOrder.isEmpty()) {
                totalPrice.text = "Rp. 0"
                totalItem.text = "0 ${resources.getString(R.string.tiket)}"
                cvNextOrder.animSlideDown()
                cvNextOrder.visibility = View.GONE
            } else {
                // Example: a ticket priced 15000 with total 2 plus one priced 5000 with total 1
                // gives item 3 and total 35000. A null price adds nothing to the total but still
                // counts toward the items.
                var total = 0
                var item = 0

                ticketOrder.forEach {
                    item += it.total
                    total += it.price?.toInt()?.times(it.total) ?: 0
                }

                totalPrice.text = "Rp. ${total.toString().toCurrency()}"
                totalItem.text = "$item ${resources.getString(R.string.tiket)}"

                // The slide-up runs only when the card was hidden, so it does not replay on every
                // quantity change.
                if (cvNextOrder.visibility != View.VISIBLE) {
                    cvNextOrder.visibility = View.VISIBLE
                    cvNextOrder.animSlideUp()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Key under which onCreate reads the place parcelable from the intent extras.
         */
        const val DATA_PLACE_TICKET = "dataPlaceTicket"
    }
}
