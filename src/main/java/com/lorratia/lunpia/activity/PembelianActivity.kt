/*
 * Shows the user's ticket history in two tabs, chosen by `type` (1 or 2), and fills one
 * RecyclerView from a server request. onCreate wires the views and calls loadService, which checks
 * connectivity and then calls getHistory. getHistory first shows that tab's cached list, or a
 * shimmer placeholder when the cache is empty, then posts the user id and type and replaces the
 * cache with the response. Tab clicks and swipe-to-refresh also go through loadService; a tab
 * switch first cancels the running history call. Tapping an item opens DetailBuyBSD with the item
 * as JSON, and showBottomSheetRefund builds a refund confirmation sheet that reloads the history
 * after a successful refund.
 */
package com.lorratia.lunpia.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.lorratia.lunpia.R
import com.lorratia.lunpia.adapter.HistoryTicketAdapter
import com.lorratia.lunpia.api.ServiceGenerator
import com.lorratia.lunpia.api.ServiceInterface
import com.lorratia.lunpia.api.response.DefaultResponse
import com.lorratia.lunpia.api.response.HistoryDataModel
import com.lorratia.lunpia.api.response.HistoryTicketResponse
import com.lorratia.lunpia.fragment.DetailBuyBSD
import com.lorratia.lunpia.helper.handlerErrorResponse
import com.lorratia.lunpia.helper.isNetworkAvailable
import com.lorratia.lunpia.helper.setThemeTextStatusBar
import com.lorratia.lunpia.helper.timestampToDatePayment
import com.lorratia.lunpia.helper.toCurrency
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.listener.ItemHistoryTicketClickListener
import com.lorratia.lunpia.util.CustomActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PembelianActivity : CustomActivity(), SwipeRefreshLayout.OnRefreshListener,
    ItemHistoryTicketClickListener {
    /**
     * Cached items for tab 1, kept across tab switches so getHistory can show them at once while a
     * new request runs.
     */
    private var dataActive = ArrayList<HistoryDataModel>()
    /**
     * Cached items for tab 2, filled the same way as dataActive.
     */
    private var dataRiwayat = ArrayList<HistoryDataModel>()
    /**
     * Selected tab, 1 or 2. It is sent as the request's type, and the click handlers compare
     * against it to skip reloading the tab already shown.
     */
    private var type = 1
    /**
     * The tipe of the last successful response as a string, "-1" until one arrives. It picks which
     * cache a response fills and is passed to the detail sheet under TYPE, so it follows the
     * latest response rather than the selected tab.
     */
    private var typeResponse = "-1"

    @BindView(R.id.imgNoData)
    lateinit var imgNoData: ImageView

    @BindView(R.id.titleToolbar)
    lateinit var titleToolbar: TextView

    @BindView(R.id.progressBar)
    lateinit var progressBar: ProgressBar

    @BindView(R.id.swipeToRefresh)
    lateinit var swipeToRefresh: SwipeRefreshLayout

    @BindView(R.id.rvItem)
    lateinit var rvItem: RecyclerView

    @BindView(R.id.shimmer)
    lateinit var shimmer: ShimmerFrameLayout

    @BindView(R.id.layItemAtif)
    lateinit var layItemAtif: RelativeLayout

    @BindView(R.id.layItemDigunakan)
    lateinit var layItemDigunakan: RelativeLayout

    @BindView(R.id.tvNameAktif)
    lateinit var tvNameAktif: TextView

    @BindView(R.id.tvNameDigunakan)
    lateinit var tvNameDigunakan: TextView

    /**
     * Latest history request, kept so a tab switch can cancel it before starting the next one.
     */
    private var callHistory: Call<HistoryTicketResponse>? = null

    @BindView(R.id.imgBack)
    lateinit var imgBack: ImageView

    /**
     * One adapter serves both tabs; getHistory and its callbacks swap its data.
     */
    private val historyTicketAdapter = HistoryTicketAdapter()

    /**
     * Bundle keys for the arguments handed to DetailBuyBSD.
     */
    companion object {
        const val DETAIL_ORDER = "detailOrder"
        const val TYPE = "type"
    }

    /**
     * Order matters: ButterKnife.bind must follow setContentView and come before initViewListener
     * touches the bound views, and loadService needs the adapter already attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setThemeTextStatusBar()
        setContentView(R.layout.activity_pembelian)
        ButterKnife.bind(this)
        initViewListener()
        loadService()
    }

    private fun initViewListener() {
        titleToolbar.text = getString(R.string.pembelian)
        swipeToRefresh.setColorSchemeResources(R.color.colorPrimary)
        swipeToRefresh.setOnRefreshListener(this)
        rvItem.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvItem.adapter = historyTicketAdapter
        // Item clicks come back to onClickItemHistory.
        historyTicketAdapter.setClickListener(this)
    }

    @OnClick(R.id.imgBack)
    fun onBack() {
        onBackPressed()
    }

    /**
     * Selects tab 1 and restyles both tab headers; clicking the tab already selected does nothing.
     */
    @OnClick(R.id.layItemAtif)
    fun clickActive() {
        if (type != 1) {
            layItemAtif.setBackgroundResource(R.drawable.ripple_catogory_selected)
            layItemDigunakan.setBackgroundResource(R.drawable.ripple_catogory_unselected)
            tvNameAktif.setTextColor(resources.getColor(R.color.Red))
            tvNameDigunakan.setTextColor(resources.getColor(R.color.textColorHint))
            type = 1
            // A cancelled call ends in onFailure, which returns early for it, so no toast appears
            // and the new request's loading state is left alone.
            if (callHistory != null && callHistory!!.isExecuted) callHistory!!.cancel()
            loadService()
        }
    }

    /**
     * Mirror of clickActive for tab 2.
     */
    @OnClick(R.id.layItemDigunakan)
    fun clickHistory() {
        if (type != 2) {
            layItemAtif.setBackgroundResource(R.drawable.ripple_catogory_unselected)
            layItemDigunakan.setBackgroundResource(R.drawable.ripple_catogory_selected)
            tvNameAktif.setTextColor(resources.getColor(R.color.textColorHint))
            tvNameDigunakan.setTextColor(resources.getColor(R.color.Red))
            type = 2
            if (callHistory != null && callHistory!!.isExecuted) callHistory!!.cancel()
            loadService()
        }
    }

    /**
     * Swipe-to-refresh; the spinner is turned off by getHistory's callbacks or by the offline
     * branch of loadService.
     */
    override fun onRefresh() {
        loadService()
    }

    /**
     * Entry point for every load, including the reload after a refund. When offline it shows the
     * no-internet sheet and clears the loading indicators without sending a request.
     */
    fun loadService() {
        if (isNetworkAvailable()) {
            getHistory()
        } else {
            bottomSheetNoInternet()
            shimmer.visibility = View.GONE
            shimmer.stopShimmer()
            swipeToRefresh.isRefreshing = false
        }
    }

    /**
     * The shimmer animation follows the lifecycle; it is restarted here even while the shimmer is
     * hidden.
     */
    override fun onResume() {
        super.onResume()
        shimmer.startShimmer()
    }

    override fun onPause() {
        shimmer.stopShimmer()
        super.onPause()
    }

    /**
     * Works in two phases: a synchronous display from the cache, then an asynchronous request that
     * refreshes it.
     */
    private fun getHistory() {
        imgNoData.visibility = View.GONE
        // Example: opening tab 2 for the first time finds dataRiwayat empty, so the list is hidden
        // and the shimmer shown. Going back to tab 1 shows the earlier dataActive at once while
        // the request refreshes it.
        if (type == 1) {
            if (dataActive.isEmpty()) {
                rvItem.visibility = View.GONE
                historyTicketAdapter.setData(emptyList())
                shimmer.visibility = View.VISIBLE
                shimmer.startShimmer()
            } else {
                shimmer.visibility = View.GONE
                shimmer.stopShimmer()
                rvItem.visibility = View.VISIBLE
                historyTicketAdapter.setData(dataActive)
            }
        } else {
            if (dataRiwayat.isEmpty()) {
                rvItem.visibility = View.GONE
                historyTicketAdapter.setData(emptyList())
                shimmer.visibility = View.VISIBLE
                shimmer.startShimmer()
            } else {
                shimmer.visibility = View.GONE
                shimmer.stopShimmer()
                rvItem.visibility = View.VISIBLE
                historyTicketAdapter.setData(dataRiwayat)
            }
        }

        val service = ServiceGenerator.createServiceAstra(ServiceInterface::class.java, "", "")
        // The stored user id in string form, sent together with the tab type.
        val idUser = PreferenceHelper.getIdUser(this).toString()

        callHistory = service.postHistoryTicket(idUser, type.toString())
        callHistory?.enqueue(object : Callback<HistoryTicketResponse> {
            override fun onResponse(
                call: Call<HistoryTicketResponse>,
                response: Response<HistoryTicketResponse>
            ) {
                if (response.isSuccessful) {
                    val body = response.body()
                    // Only status 1 counts as success; a null body or any other status shows an
                    // empty list and the no-data image and leaves both caches untouched.
                    if (body != null && body.status == 1) {
                        typeResponse = body.tipe.toString()

                        // A successful response with no data empties that tab's list and shows
                        // the no-data image.
                        if (!body.data.isNullOrEmpty()) {
                            // The response's tipe, not the current type, picks the cache: tipe 1
                            // fills dataActive, and any other value fills dataRiwayat.
                            if (typeResponse == "1") {
                                dataActive.clear()
                                dataActive.addAll(body.data!!)
                                historyTicketAdapter.setData(dataActive)
                            } else {
                                dataRiwayat.clear()
                                dataRiwayat.addAll(body.data!!)
                                historyTicketAdapter.setData(dataRiwayat)
                            }
                            imgNoData.visibility = View.GONE
                        } else {
                            if (typeResponse == "1") dataActive.clear() else dataRiwayat.clear()
                            historyTicketAdapter.setData(emptyList())
                            imgNoData.visibility = View.VISIBLE
                        }
                    } else {
                        historyTicketAdapter.setData(emptyList())
                        imgNoData.visibility = View.VISIBLE
                    }

                    // Every branch with a successful HTTP code makes the list visible and ends the
                    // shimmer, even when the list is empty.
                    rvItem.visibility = View.VISIBLE
                    shimmer.visibility = View.GONE
                    shimmer.stopShimmer()
                } else {
                    // On an HTTP error only the shimmer is hidden; the adapter data and rvItem
                    // visibility stay as getHistory left them, so cached items shown earlier
                    // remain.
                    handlerErrorResponse(response.code())
                    shimmer.visibility = View.GONE
                    shimmer.stopShimmer()
                }
                // Runs after both branches, so every response ends the pull-to-refresh spinner.
                swipeToRefresh.isRefreshing = false
            }

            override fun onFailure(call: Call<HistoryTicketResponse>, t: Throwable) {
                // A call cancelled for the other tab is no failure; the new request ends the
                // loading.
                if (call.isCanceled) return
                showToast("Network Failure")
                shimmer.visibility = View.GONE
                shimmer.stopShimmer()
                swipeToRefresh.isRefreshing = false
            }
        })
    }

    /**
     * Only the data item is used; it opens the detail sheet.
     */
    override fun onClickItemHistory(view: View?, position: Int, data: HistoryDataModel) {
        showDetailPayment(data)
    }

    private fun showDetailPayment(data: HistoryDataModel) {
        // Showing a fragment after the activity's state is saved throws IllegalStateException; it
        // is caught and printed, and no sheet appears.
        try {
            val bsd = DetailBuyBSD()

            val bundle = Bundle()
            bundle.putString(DETAIL_ORDER, Gson().toJson(data))
            bundle.putString(TYPE, typeResponse)

            bsd.arguments = bundle

            val ft = supportFragmentManager.beginTransaction()
            // Removing a sheet already shown under the same tag, in the same transaction, keeps at
            // most one detail sheet on screen. addToBackStack lets Back pop the sheet.
            val prev = supportFragmentManager.findFragmentByTag("BottomSheetFragment")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)
            bsd.show(ft, "BottomSheetFragment")

        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Refund confirmation sheet for one order. Since it is not cancelable, it closes only through
     * the close icon, the cancel button, a successful refund or the offline path.
     */
    @SuppressLint("SetTextI18n")
    fun showBottomSheetRefund(data: HistoryDataModel) {
        val bottomSheetView =
            layoutInflater.inflate(R.layout.bs_refund, null)
        val dialog =
            BottomSheetDialog(this)
        dialog.setContentView(bottomSheetView)
        dialog.setCancelable(false)

        val imgClose = bottomSheetView.findViewById<ImageView>(R.id.close)
        val tvTitle = bottomSheetView.findViewById<TextView>(R.id.tvTitle)
        val tvOrderId = bottomSheetView.findViewById<TextView>(R.id.tvOrderID)
        val tvDate = bottomSheetView.findViewById<TextView>(R.id.dateOrder)
        val tvNominal = bottomSheetView.findViewById<TextView>(R.id.tvNominal)

        val btnCancel = bottomSheetView.findViewById<Button>(R.id.btnCancel)
        val btnOk = bottomSheetView.findViewById<Button>(R.id.btnOk)

        val bar = bottomSheetView.findViewById<ProgressBar>(R.id.progressBar)

        // Fields come from data.order; amount and dateInsert are turned into strings before the
        // formatting extensions are applied.
        val order = data.order
        tvTitle.text = order?.namaLokasi
        tvOrderId.text = order?.kdBill
        tvNominal.text = "Rp. " + order?.amount.toString().toCurrency()
        tvDate.text = order?.dateInsert.toString().timestampToDatePayment()

        val service = ServiceGenerator.createServiceAstra(
            ServiceInterface::class.java,
            "",
            ""
        )
        // The call is created up front but only sent when OK is pressed; a repeated OK sends a
        // fresh copy.
        var callCancel = service.postAstraRefundWCO(order?.kdBill.toString())

        dialog.show()

        // The close icon cancels the refund call only if it was sent, then dismisses the sheet.
        imgClose.setOnClickListener {
            if (callCancel != null && callCancel.isExecuted) callCancel.cancel()

            dialog.dismiss()
        }
        // Cancel does the same as close and also reopens the detail sheet for the same item.
        btnCancel.setOnClickListener {
            if (callCancel != null && callCancel.isExecuted) callCancel.cancel()
            dialog.dismiss()
            showDetailPayment(data)
        }

        // While the request runs, the buttons are hidden and the bar is shown so OK cannot be
        // pressed twice; every callback path restores them.
        btnOk.setOnClickListener {
            if (isNetworkAvailable()) {
                btnOk.visibility = View.GONE
                btnCancel.visibility = View.GONE
                bar.visibility = View.VISIBLE
                // A Retrofit Call can be executed only once, so a retry after an error or failure
                // sends a clone.
                if (callCancel.isExecuted) callCancel = callCancel.clone()
                callCancel?.enqueue(object : Callback<DefaultResponse> {
                    override fun onResponse(
                        call: Call<DefaultResponse>,
                        response: Response<DefaultResponse>
                    ) {
                        if (response.isSuccessful) {
                            // Only status 1 closes the sheet and reloads the history; the server's
                            // message is shown as a toast for any successful HTTP response that
                            // carries one.
                            if (response.body()?.status == 1) {
                                dialog.dismiss()
                                loadService()
                            }
                            response.body()?.message?.let { showToast(it) }
                        } else {
                            handlerErrorResponse(response.code())
                        }
                        bar.visibility = View.GONE
                        btnOk.visibility = View.VISIBLE
                        btnCancel.visibility = View.VISIBLE
                    }

                    override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                        showToast("Network Failure")
                        bar.visibility = View.GONE
                        btnOk.visibility = View.VISIBLE
                        btnCancel.visibility = View.VISIBLE
                    }
                })
            } else {
                // Offline, the sheet is dismissed and the no-internet sheet takes its place,
                // without trying the request.
                dialog.dismiss()
                bottomSheetNoInternet()
            }
        }
    }
}
