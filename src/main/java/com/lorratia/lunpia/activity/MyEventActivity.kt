/*
 * Lists the event registrations of the user whose id PreferenceHelper stores, in a
 * swipe-to-refresh list, and lets the user open an event or cancel a registration. onCreate binds
 * the views, wires the listeners and calls loadService, which fetches rows through getEvent when
 * the network is available; onRefresh reruns that same path. Rows live in eventList and are pushed
 * to eventAdapter, with imgNoData shown when there are none. A row tap opens DetailActivity, while
 * showDialogDetailEvent renders one registration by its isAccpt value and can call
 * cancelRegistEvent, which drops the row from eventList once the server confirms.
 */
package com.lorratia.lunpia.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.facebook.shimmer.ShimmerFrameLayout
import com.lorratia.lunpia.R
import com.lorratia.lunpia.adapter.RegistEventAdapter
import com.lorratia.lunpia.api.ServiceGenerator
import com.lorratia.lunpia.api.ServiceInterface
import com.lorratia.lunpia.api.response.DataRegistEventModel
import com.lorratia.lunpia.api.response.DataRegistEventResponse
import com.lorratia.lunpia.api.response.DefaultResponse
import com.lorratia.lunpia.constant.ConstantValue
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.helper.dateSqlToMidDate
import com.lorratia.lunpia.helper.handlerErrorResponse
import com.lorratia.lunpia.helper.isNetworkAvailable
import com.lorratia.lunpia.helper.setThemeTextStatusBar
import com.lorratia.lunpia.helper.textToImage
import com.lorratia.lunpia.listener.ItemDataRegistEventClickListener
import com.lorratia.lunpia.util.CustomActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyEventActivity : CustomActivity(), ItemDataRegistEventClickListener,
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * The activity's own copy of the rows; getEvent refills it and cancelRegistEvent removes from
     * it before handing it to the adapter again.
     */
    private val eventList = ArrayList<DataRegistEventModel>()
    private val eventAdapter = RegistEventAdapter()

    /**
     * These lateinit views are filled by ButterKnife.bind in onCreate, so reading any of them
     * before that call throws.
     */
    @BindView(R.id.shimmer)
    lateinit var shimmer: ShimmerFrameLayout

    @BindView(R.id.img_back)
    lateinit var imgBack: ImageView

    @BindView(R.id.title_toolbar)
    lateinit var titleToolbar: TextView

    @BindView(R.id.rvMyEvent)
    lateinit var rvMyEvent: RecyclerView

    @BindView(R.id.progressBar)
    lateinit var progressBar: ProgressBar

    @BindView(R.id.swipeToRefresh)
    lateinit var swipeToRefresh: SwipeRefreshLayout

    @BindView(R.id.imgNoData)
    lateinit var imgNoData: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setThemeTextStatusBar(this)
        // The layout must be set before ButterKnife.bind, and binding must happen before initView
        // and initListener touch the views.
        setContentView(R.layout.activity_my_event)
        ButterKnife.bind(this)
        initView()
        initListener()
        // onResume runs after onCreate, so the shimmer is animating while this first request is
        // pending.
        loadService()
    }

    private fun initView() {
        titleToolbar.text = getString(R.string.pendaftaran_event)
        swipeToRefresh.setColorSchemeResources(R.color.colorPrimary)

        rvMyEvent.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvMyEvent.adapter = eventAdapter
    }

    private fun initListener() {
        imgBack.setOnClickListener { onBackPressed() }
        eventAdapter.setClickListener(this)
        swipeToRefresh.setOnRefreshListener(this)
    }

    /**
     * Clicks come from eventAdapter via the setClickListener call in initListener; position and
     * view are not used here.
     */
    override fun onClickRegistEvent(view: View?, position: Int, data: DataRegistEventModel) {
        val intent = Intent(this, DetailActivity::class.java)
        intent.putExtra("id", data.idEvent?.toInt())
        intent.putExtra("detail", 2)
        // 1 while the event still has days left (or starts today)
        if ((data.jmlsisahari?.toInt() ?: 0) >= 0) {
            // A null jmlsisahari counts as 0 and lands here, as does "5"; "-1" takes the else
            // branch and sends 0.
            intent.putExtra("event", 1)
        } else {
            intent.putExtra("event", 0)
        }
        startActivity(intent)
    }

    /**
     * The returned dialog can only be closed through btnTutup or btnHapus, because
     * setCancelable(false) stops back presses and outside taps from dismissing it.
     */
    fun showDialogDetailEvent(data: DataRegistEventModel, position: Int) {
        val builder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.dialog_detail_regist_event, null)
        builder.setCancelable(false)
        builder.setView(view)

        val dialog = builder.create()
        // The background is set on the created dialog's window, so it takes effect before show is
        // called at the end.
        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog)

        val btnHapus: Button = view!!.findViewById(R.id.btnHapus)
        val btnTutup: Button = view.findViewById(R.id.btnTutup)
        val tvKet: TextView = view.findViewById(R.id.tvKet)
        val tvStatus: TextView = view.findViewById(R.id.tvStatus)
        val image: ImageView = view.findViewById(R.id.image)
        val title: TextView = view.findViewById(R.id.title)
        val tvTerdaftar: TextView = view.findViewById(R.id.tvTerdaftar)
        val tvTgl: TextView = view.findViewById(R.id.tvTgl)
        val imgQR: ImageView = view.findViewById(R.id.imgQR)
        val cvQR: CardView = view.findViewById(R.id.cvQR)

        title.text = data.namaEvent
        tvTerdaftar.text = String.format("%s  %s", resources.getString(R.string.terdaftar), data.logInputData)
        val dateStart = data.dateStart?.dateSqlToMidDate()
        val dateEnd = data.dateEnd?.dateSqlToMidDate()
        tvTgl.text = String.format("%s - %s", dateStart, dateEnd)

        // "0" and "1" get their own layouts; any other value, null included, falls to the else
        // branch, which is the only one that shows btnHapus.
        when (data.isAccpt) {
            "0" -> {
                btnHapus.visibility = View.GONE
                tvKet.visibility = View.VISIBLE
                cvQR.visibility = View.GONE
                if (data.keterangan.isNullOrEmpty()) {
                    tvKet.text =
                        String.format("%s : -", resources.getString(R.string.keterangan))
                } else {
                    tvKet.text = String.format(
                        "%s : %s",
                        resources.getString(R.string.keterangan),
                        data.keterangan
                    )
                }
                tvStatus.text = resources.getString(R.string.ditolak)
                image.setImageResource(R.drawable.ic_rejected)
            }
            "1" -> {
                btnHapus.visibility = View.GONE
                tvKet.visibility = View.GONE
                cvQR.visibility = View.VISIBLE
                image.setImageResource(R.drawable.ic_approve)
                // equals on a nullable String is null-safe here, so a null isHadir shows the
                // disetujui text.
                if (data.isHadir.equals("1")) {
                    tvStatus.text = resources.getString(R.string.sudah_konfirmasi_hadir)
                } else {
                    tvStatus.text = resources.getString(R.string.disetujui)
                }
                // The QR bitmap is drawn at 500 by 500 from the qr text, or from an empty string
                // when qr is null.
                imgQR.setImageBitmap(textToImage(data.qr ?: "", 500, 500))
            }
            else -> {
                btnHapus.visibility = View.VISIBLE
                cvQR.visibility = View.GONE
                tvKet.visibility = View.GONE
                tvStatus.text = resources.getString(R.string.pending)
                image.setImageResource(R.drawable.ic_pending)
            }
        }

        btnTutup.setOnClickListener { dialog.dismiss() }
        btnHapus.setOnClickListener {
            // The registration id is passed instead of only the position so the row can be found
            // by id even after a refresh; a null id is sent as "0".
            cancelRegistEvent(data.id ?: "0", position)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Cancels a registration on the server. On success it removes that registration's row.
     */
    private fun cancelRegistEvent(id: String, position: Int) {
        if (isNetworkAvailable(this)) {
            // The progress bar is shown before the call and hidden in both onResponse and
            // onFailure, so it clears whatever the outcome.
            progressBar.visibility = View.VISIBLE
            val call =
                ServiceGenerator.createService(
                    ServiceInterface::class.java,
                    ConstantValue.AUTH_USERNAME,
                    ConstantValue.AUTH_PASSWORD
                )
                    .postCancelEvent(id)
            call?.enqueue(object : Callback<DefaultResponse?> {
                override fun onResponse(
                    call: Call<DefaultResponse?>,
                    response: Response<DefaultResponse?>
                ) {
                    if (response.isSuccessful) {
                        val datas = response.body()
                        // Only status 1 counts as success; any other status, or a null body, shows
                        // the failure toast and leaves the list untouched.
                        if (datas?.status == 1) {
                            showToast(resources.getString(R.string.batalkan_event_sukses))

                            // The row is found by its id, as the list may have been reloaded
                            // since the dialog opened; it is dropped locally rather than reloading
                            // the whole list.
                            eventList.removeAll { it.id == id }
                            // When the last row is removed the adapter gets an empty list and the
                            // no-data image is shown; otherwise the shrunk eventList is pushed
                            // back.
                            if (eventList.isEmpty()) {
                                eventAdapter.setData(listOf())
                                imgNoData.visibility = View.VISIBLE
                            } else {
                                eventAdapter.setData(eventList)
                            }
                        } else {
                            showToast(resources.getString(R.string.batalkan_event_gagal))
                        }
                    } else {
                        // Non-2xx codes are handed to handlerErrorResponse with the HTTP code, and
                        // the local list is kept as it was.
                        handlerErrorResponse(this@MyEventActivity, response.code())
                    }
                    progressBar.visibility = View.GONE
                }

                override fun onFailure(call: Call<DefaultResponse?>, t: Throwable) {
                    showToast("Network Failure")
                    progressBar.visibility = View.GONE
                }
            })
        } else {
            // With no network the request is never sent and the progress bar is never shown.
            bottomSheetNoInternet()
        }
    }

    /**
     * Swipe-to-refresh reuses the same load path as onCreate, and each branch of that path ends by
     * clearing isRefreshing.
     */
    override fun onRefresh() {
        loadService()
    }

    private fun loadService() {
        if (isNetworkAvailable(this)) {
            getEvent()
        } else {
            bottomSheetNoInternet()
            // The offline branch hides and stops the shimmer and clears the refresh spinner
            // itself, since getEvent's callbacks will not run to do it.
            shimmer.visibility = View.GONE
            shimmer.stopShimmer()
            swipeToRefresh.isRefreshing = false
        }
    }

    override fun onResume() {
        super.onResume()
        shimmer.startShimmer()
    }

    override fun onPause() {
        // The shimmer animation is stopped before super.onPause so it does not keep running while
        // the activity is paused.
        shimmer.stopShimmer()
        super.onPause()
    }

    private fun getEvent() {
        val call =
            ServiceGenerator.createService(
                ServiceInterface::class.java,
                ConstantValue.AUTH_USERNAME,
                ConstantValue.AUTH_PASSWORD
            )
                .postMyEvent(PreferenceHelper.getIdUser(this).toString())
        call?.enqueue(object : Callback<DataRegistEventResponse?> {
            override fun onResponse(
                call: Call<DataRegistEventResponse?>,
                response: Response<DataRegistEventResponse?>
            ) {
                if (response.isSuccessful) {
                    // Only a 2xx response clears and refills eventList; error codes and failures
                    // leave the earlier rows as they were.
                    eventList.clear()
                    val datas = response.body()

                    if (datas?.status == 1) {
                        // An empty or null data array with status 1 is treated like no data:
                        // eventList stays empty and imgNoData is shown.
                        if (datas.data != null && datas.data!!.isNotEmpty()) {
                            eventList.addAll(datas.data!!)
                            imgNoData.visibility = View.GONE
                            eventAdapter.setData(eventList)
                        } else {
                            eventAdapter.setData(eventList)
                            imgNoData.visibility = View.VISIBLE
                        }
                    } else {
                        eventAdapter.setData(listOf())
                        imgNoData.visibility = View.VISIBLE
                    }
                    // The list is revealed and the shimmer hidden only on a 2xx response, whatever
                    // its status field holds.
                    rvMyEvent.visibility = View.VISIBLE
                    shimmer.visibility = View.GONE
                    shimmer.stopShimmer()
                } else {
                    handlerErrorResponse(this@MyEventActivity, response.code())
                }
                // The refresh spinner is cleared on every onResponse, success or not, so a swipe
                // never leaves it spinning.
                swipeToRefresh.isRefreshing = false
            }

            override fun onFailure(call: Call<DataRegistEventResponse?>, t: Throwable) {
                showToast("Network Failure")
                // On failure only the spinner is cleared; the shimmer, the list and the no-data
                // image keep their current visibility.
                swipeToRefresh.isRefreshing = false
            }
        })
    }
}
