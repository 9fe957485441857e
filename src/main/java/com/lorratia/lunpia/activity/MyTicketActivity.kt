/*
 * Shows the signed-in user's ticket history in a swipe-to-refresh list, and opens a booking bottom
 * sheet for tickets that are still usable. onCreate binds the views, wires the listeners and calls
 * loadService. loadService either fetches the tickets with Retrofit or shows a no-internet sheet,
 * and a swipe refresh runs the same path. The callback fills MyTicketAdapter, toggles the no-data
 * image, and stops the shimmer and the refresh spinner. A tap on a row goes to
 * onClickHistoryTicketEvent, which may first send the user to the write-settings screen before it
 * raises the screen brightness and shows the sheet.
 */
package com.lorratia.lunpia.activity

import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.BindView
import butterknife.ButterKnife

import com.facebook.shimmer.ShimmerFrameLayout
import com.lorratia.lunpia.R
import com.lorratia.lunpia.adapter.MyTicketAdapter
import com.lorratia.lunpia.api.ServiceGenerator
import com.lorratia.lunpia.api.ServiceInterface
import com.lorratia.lunpia.api.response.DetailTicketMuseumModel
import com.lorratia.lunpia.api.response.HistoryTicketMuseumResponse
import com.lorratia.lunpia.api.response.TicketPengunjungModel
import com.lorratia.lunpia.constant.ConstantValue
import com.lorratia.lunpia.fragment.BookingTicketEventBSD
import com.lorratia.lunpia.helper.goToSettings
import com.lorratia.lunpia.helper.handlerErrorResponse
import com.lorratia.lunpia.helper.isNetworkAvailable
import com.lorratia.lunpia.helper.setThemeTextStatusBar
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.listener.ItemHistoryTicketEventClickListener
import com.lorratia.lunpia.util.CustomActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyTicketActivity : CustomActivity(), SwipeRefreshLayout.OnRefreshListener, ItemHistoryTicketEventClickListener {

    /**
     * The adapter exists from construction, so initView can attach it to the RecyclerView and
     * initListener can register this activity as its click listener.
     */
    private var myTicketAdapter = MyTicketAdapter()

    @BindView(R.id.progressBar)
    lateinit var progressBar : ProgressBar
    @BindView(R.id.imgBack)
    lateinit var imgBack: ImageView
    @BindView(R.id.titleToolbar)
    lateinit var titleToolbar: TextView
    @BindView(R.id.swipeToRefresh)
    lateinit var swipeToRefresh : SwipeRefreshLayout
    @BindView(R.id.rvMyTicket)
    lateinit var rvMyTicket: RecyclerView
    @BindView(R.id.shimmer)
    lateinit var shimmer: ShimmerFrameLayout
    @BindView(R.id.imgNoData)
    lateinit var imgNoData: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setThemeTextStatusBar(this)
        setContentView(R.layout.activity_my_ticket)
        // ButterKnife.bind must follow setContentView so the views exist to bind; reading any
        // lateinit view before this line throws.
        ButterKnife.bind(this)

        // Views and listeners are set up before loadService because the network callbacks write to
        // rvMyTicket, shimmer, imgNoData and the adapter.
        initView()
        initListener()

        loadService()
    }

    private fun initView() {
        titleToolbar.text = getString(R.string.tiket_)
        swipeToRefresh.setColorSchemeResources(R.color.colorPrimary)
        rvMyTicket.layoutManager = LinearLayoutManager(
            this,
            RecyclerView.VERTICAL,
            false
        )
        rvMyTicket.adapter = myTicketAdapter
    }

    private fun initListener() {
        imgBack.setOnClickListener {
            onBackPressed()
        }
        swipeToRefresh.setOnRefreshListener(this)
        myTicketAdapter.setClickListener(this)
    }

    override fun onRefresh() {
        loadService()
    }

    /**
     * Shared by onCreate and onRefresh. When offline no callback will run, so this branch hides
     * the shimmer and clears the spinner itself.
     */
    fun loadService() {
        if (isNetworkAvailable(this)) {
            getTicket()
        } else {
            bottomSheetNoInternet()
            shimmer.visibility = View.GONE
            shimmer.stopShimmer()
            swipeToRefresh.isRefreshing = false
        }
    }

    override fun onResume() {
        super.onResume()
        // The shimmer animation restarts on every resume, even after a load has set its visibility
        // to GONE.
        shimmer.startShimmer()
    }

    override fun onPause() {
        shimmer.stopShimmer()
        super.onPause()
    }

    private fun getTicket() {
        // The service uses the ConstantValue credentials, and the stored user id is sent as a
        // string; the call is typed nullable, hence the null check.
        val call : Call<HistoryTicketMuseumResponse>? = ServiceGenerator.createService(ServiceInterface::class.java,
            ConstantValue.AUTH_USERNAME,
            ConstantValue.AUTH_PASSWORD).postProfileTicket(PreferenceHelper.getIdUser(this).toString())
        if(call != null)
            call.enqueue(object : Callback<HistoryTicketMuseumResponse> {
                override fun onResponse(
                    call: Call<HistoryTicketMuseumResponse>,
                    response: Response<HistoryTicketMuseumResponse>
                ) {
                    if (response.isSuccessful) {
                        val body = response.body()
                        // Only a non-null body with status 1 can supply rows. Any other status, or
                        // a null body, is handled like an empty result.
                        if (body != null && body.status == 1) {
                            // With status 1 but no data, the list is emptied and the no-data
                            // image shown.
                            if (!body.data.isNullOrEmpty()) {
                                imgNoData.visibility = View.GONE
                                body.data?.let { myTicketAdapter.setData(it) }
                            } else {
                                myTicketAdapter.setData(emptyList())
                                imgNoData.visibility = View.VISIBLE
                            }
                        } else {
                            myTicketAdapter.setData(emptyList())
                            imgNoData.visibility = View.VISIBLE
                        }
                        // The list is made visible in every successful-response case, so an
                        // emptied adapter replaces rows from an earlier load.
                        rvMyTicket.visibility = View.VISIBLE
                        shimmer.visibility = View.GONE
                        shimmer.stopShimmer()
                    } else {
                        // On an HTTP error the adapter keeps its previous rows; only the status
                        // code is passed to handlerErrorResponse.
                        handlerErrorResponse(this@MyTicketActivity,response.code())
                        shimmer.visibility = View.GONE
                        shimmer.stopShimmer()
                    }
                    // Runs after both the success and the error branch, so a pull-to-refresh
                    // always ends here.
                    swipeToRefresh.isRefreshing = false
                }

                // A failed call stops the shimmer and leaves the list unchanged.
                override fun onFailure(call: Call<HistoryTicketMuseumResponse>, t: Throwable) {
                    showToast("Network Failure")
                    shimmer.visibility = View.GONE
                    shimmer.stopShimmer()
                    swipeToRefresh.isRefreshing = false
                }
            })
    }

    /**
     * Each of the three flags must equal 0. If data_transaction is null, every comparison is false
     * and the tap does nothing.
     */
    override fun onClickHistoryTicketEvent(
        view: View?,
        position: Int,
        data: DetailTicketMuseumModel
    ) {
        // Only tickets not yet attended, cancelled or expired can be opened
        if (data.data_transaction?.is_hadir == 0 && data.data_transaction?.is_cancel == 0 && data.data_transaction?.is_expired == 0) {
            // On API 23 and later the sheet opens only when Settings.System.canWrite is true.
            // Otherwise the user is sent to the manage-write-settings screen and must tap the
            // ticket again. Below API 23 there is no check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(Settings.System.canWrite(this)){
                    //  Brightness changes
                    window.attributes = window.attributes.apply { screenBrightness = 1f }

                    bottomSheetTicketEvent(data)
                }else{
                    goToSettings(this, Settings.ACTION_MANAGE_WRITE_SETTINGS)
                }
            }else{
                //  Brightness changes
                window.attributes = window.attributes.apply { screenBrightness = 1f }

                bottomSheetTicketEvent(data)
            }
        }
    }

    private fun bottomSheetTicketEvent(data: DetailTicketMuseumModel) {
        val bsd = BookingTicketEventBSD()
        val bundle = Bundle()
        // If data_transaction or id_ticket is null, toString on the nullable value stores the text
        // "null".
        bundle.putString("event",data.data_transaction?.id_ticket.toString())
        bundle.putString("amount",data.data_transaction?.amount)
        bundle.putParcelable("DATA",data.data_transaction)
        // The cast needs data_pengunjung to be a non-null ArrayList; any other value throws here
        // before the sheet is shown.
        bundle.putParcelableArrayList("PENGUNJUNG",data.data_pengunjung as ArrayList<TicketPengunjungModel>)
        bundle.putBoolean("PROFILE",true)
        bsd.arguments = bundle
        val transaction = supportFragmentManager.beginTransaction()
        // Any sheet already shown under the same tag is removed in this same transaction, so
        // repeated taps leave a single sheet.
        val prev: Fragment?
                 = supportFragmentManager.findFragmentByTag("BottomSheetFragment")
        if (prev != null) {
            transaction.remove(prev)
        }
        // The add and the removal are recorded on the back stack, so popping it reverses both.
        transaction.addToBackStack(null)
        bsd.show(transaction, "BottomSheetFragment")
    }
}
