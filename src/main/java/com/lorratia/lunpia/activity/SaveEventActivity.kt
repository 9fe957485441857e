/*
 * Shows the signed-in user's saved events, fetched from a remote endpoint, and marks each as a
 * favorite when its id appears in a comma-separated string kept by PreferenceHelper. onCreate
 * binds the views, then initView builds the adapter and calls loadService, which either fetches
 * through getEvent or shows the offline sheet. Tapping a row opens DetailActivity for a result,
 * and an OK result triggers a reload. updateSaveEvent changes the local list, the view model and
 * the stored favorite string together, then uploads the whole string through postEvent.
 */
package com.lorratia.lunpia.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.BindView
import butterknife.ButterKnife

import com.facebook.shimmer.ShimmerFrameLayout
import com.lorratia.lunpia.R
import com.lorratia.lunpia.adapter.EventAdapter
import com.lorratia.lunpia.api.ServiceGenerator
import com.lorratia.lunpia.api.ServiceInterface
import com.lorratia.lunpia.api.response.DefaultResponse
import com.lorratia.lunpia.api.response.EventResponse
import com.lorratia.lunpia.constant.ConstantValue
import com.lorratia.lunpia.db.entity.EventEntity
import com.lorratia.lunpia.helper.handlerErrorResponse
import com.lorratia.lunpia.helper.isNetworkAvailable
import com.lorratia.lunpia.helper.setThemeTextStatusBar
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.listener.ItemEventClickListener
import com.lorratia.lunpia.util.CustomActivity
import com.lorratia.lunpia.viewmodel.EventVM

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SaveEventActivity : CustomActivity(), SwipeRefreshLayout.OnRefreshListener, ItemEventClickListener {
    private val TAG = "SaveEventActivity"

    private var eventAdapter: EventAdapter? = null
    /**
     * The list currently shown. It is cleared and refilled on each successful fetch and edited by
     * index in updateSaveEvent, so its order has to match the adapter's positions.
     */
    private var eventModel: ArrayList<EventEntity>? = ArrayList()
    private val eventVM: EventVM by inject()

    @BindView(R.id.imgBack)
    lateinit var imgBack: ImageView
    @BindView(R.id.titleToolbar)
    lateinit var titleToolbar: TextView

    @BindView(R.id.swipeToRefresh)
    lateinit var swipeToRefresh: SwipeRefreshLayout
    @BindView(R.id.shimmerEvent)
    lateinit var shimmerEvent: ShimmerFrameLayout
    @BindView(R.id.rvEvent)
    lateinit var rvEvent: RecyclerView
    @BindView(R.id.imgNoEvent)
    lateinit var imgNoEvent: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setThemeTextStatusBar(this)
        setContentView(R.layout.activity_save_event)
        ButterKnife.bind(this)

        initView()
        initListener()
    }

    private fun initView() {
        titleToolbar.text = getString(R.string.event_tersimpan)

        swipeToRefresh.setColorSchemeResources(R.color.colorPrimary)

        eventAdapter = EventAdapter()
        eventAdapter?.setItemViewType(2)
        with(rvEvent) {
            layoutManager = LinearLayoutManager(rvEvent.context, RecyclerView.VERTICAL, false)
            adapter = eventAdapter
        }

        // This first fetch starts before initListener runs, but the response arrives
        // asynchronously, so the click and refresh listeners are already registered by then.
        loadService()
    }

    private fun initListener() {
        imgBack.setOnClickListener { onBackPressed() }
        // eventAdapter is created in initView, so initListener must run after it. Otherwise the
        // safe call would silently skip registering the click listener.
        eventAdapter?.setClickListener(this)
        swipeToRefresh.setOnRefreshListener(this)
    }

    override fun onResume() {
        super.onResume()
        shimmerEvent.startShimmer()
    }

    override fun onPause() {
        shimmerEvent.stopShimmer()
        super.onPause()
    }

    /**
     * Pull-to-refresh refetches. The spinner is cleared in both of getEvent's callbacks and in
     * loadService's offline branch.
     */
    override fun onRefresh() {
        loadService()
    }

    /**
     * The "event" extra is 0 for a negative countdown and 1 otherwise, so countdown -3 sends 0 and
     * 5 sends 1. The !! requires countdown to be non-null.
     */
    override fun onClickEvent(view: View?, position: Int, data: EventEntity) {
        val intent = Intent(this, DetailActivity::class.java)
        intent.putExtra("id", data.id)
        intent.putExtra("detail", 2)
        if (data.countdown?.toInt()!! < 0) {
            intent.putExtra("event", 0)
        } else {
            intent.putExtra("event", 1)
        }
        showLog(data.countdown.toString())
        // Request code 1 is the code onActivityResult checks for.
        startActivityForResult(intent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the detail screen reports a change, this screen also returns OK to its own caller,
        // then shows the spinner and reloads.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            swipeToRefresh.isRefreshing = true
            loadService()
        }
    }

    private fun getEvent() {
        // A new authenticated service is built on every fetch, using the constant credentials.
        val serviceInterface = ServiceGenerator.createService(ServiceInterface::class.java, ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD)
        val call = serviceInterface.getSaveEvent(PreferenceHelper.getIdUser(this).toString())
        call?.enqueue(object : Callback<EventResponse> {
            override fun onResponse(call: Call<EventResponse>, response: Response<EventResponse>) {
                if (response.isSuccessful) {
                    // The list is cleared before the status is checked. When status is not 1, the
                    // list is emptied but not pushed to the adapter; the RecyclerView is hidden
                    // instead.
                    eventModel?.clear()
                    val requestResponse = response.body()
                    if (requestResponse != null && requestResponse.status != null && requestResponse.status == 1) {
                        if (!requestResponse.data.isNullOrEmpty()) {
                            requestResponse.data?.let { events ->
                                for (eventsave in events) {
                                    // An event is flagged as favorite when its id is in the stored list
                                    val array = PreferenceHelper.getEventFavorite(this@SaveEventActivity)?.split(",")
                                    // The stored string is re-read for every event. find compares
                                    // whole tokens: with "3,7,12" stored, id 7 gives "1", while id
                                    // 1 gives "0" because "1" does not equal "12".
                                    var searchedItem = array?.find { it == eventsave.id.toString() }
                                    if (searchedItem == null) {
                                        searchedItem = "0"
                                    } else {
                                        searchedItem = "1"
                                    }
                                    eventModel?.add(EventEntity(
                                            eventsave.id,
                                            eventsave.img,
                                            eventsave.title,
                                            eventsave.countdown,
                                            eventsave.location,
                                            eventsave.timeopen,
                                            eventsave.timeclose,
                                            eventsave.datestart,
                                            eventsave.dateend,
                                            searchedItem.toInt()
                                    ))
                                }
                            }
                            // A non-empty result makes the list visible and hides the empty-state
                            // image.
                            eventModel?.let { eventAdapter?.setData(it) }
                            rvEvent.visibility = View.VISIBLE
                            imgNoEvent.visibility = View.GONE
                        } else {
                            // An empty result pushes the cleared list, so the adapter shows
                            // nothing. The RecyclerView's visibility is left as it was.
                            eventModel?.let { eventAdapter?.setData(it) }
                            imgNoEvent.visibility = View.VISIBLE
                        }
                    } else {
                        rvEvent.visibility = View.GONE
                        imgNoEvent.visibility = View.VISIBLE
                    }
                    // The shimmer is hidden only after a successful HTTP response. After an error
                    // code or a network failure it keeps its current state.
                    shimmerEvent.visibility = View.GONE
                    shimmerEvent.stopShimmer()
                } else {
                    handlerErrorResponse(this@SaveEventActivity, response.code())
                }
                // The refresh spinner is reset after every response, successful or not.
                swipeToRefresh.isRefreshing = false
            }

            override fun onFailure(call: Call<EventResponse>, t: Throwable) {
                // A network failure leaves the list and its visibility unchanged and only shows a
                // toast.
                Toast.makeText(this@SaveEventActivity, "Network Failure", Toast.LENGTH_SHORT).show()
                swipeToRefresh.isRefreshing = false
            }
        })
    }

    private fun loadService() {
        // When offline, the shimmer and spinner are stopped. The empty image appears only if
        // nothing was loaded earlier, so a list from an earlier fetch stays visible.
        if (isNetworkAvailable(this)) {
            getEvent()
        } else {
            bottomSheetNoInternet()
            shimmerEvent.visibility = View.GONE
            shimmerEvent.stopShimmer()
            swipeToRefresh.isRefreshing = false
            if (eventModel.isNullOrEmpty()) {
                imgNoEvent.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Applies a save toggle only when online; when offline, no state changes. position must be a
     * valid index into eventModel. The row is removed whatever the save value is.
     */
    fun updateSaveEvent(id: Int?, save: Int?, position: Int) {
        if (isNetworkAvailable(this@SaveEventActivity)) {
            eventVM.updateDataFavorite(id, save)
            eventModel?.removeAt(position)
            eventModel?.let { eventAdapter?.setData(it) }
            if (eventModel.isNullOrEmpty()) {
                imgNoEvent.visibility = View.VISIBLE
            }
            if (save == 1) {
                // The id is appended when the stored string is non-null, non-empty and not "0";
                // otherwise the string is replaced. For example, "3,7" with id 9 becomes "3,9" →
                // "3,7,9", and "0" with id 9 becomes "9".
                if (PreferenceHelper.getEventFavorite(this@SaveEventActivity) != "0" && PreferenceHelper.getEventFavorite(this@SaveEventActivity) != null && PreferenceHelper.getEventFavorite(this@SaveEventActivity) != "") {
                    PreferenceHelper.setEventFavorite(this@SaveEventActivity,  String.format("%s,%s", PreferenceHelper.getEventFavorite(this@SaveEventActivity).toString(), id.toString()))
                } else {
                    PreferenceHelper.setEventFavorite(this@SaveEventActivity, id.toString())
                }
            } else {
                // Removes every token equal to the id and rejoins the rest, so "3,7,9" without 7
                // becomes "3,9".
                val newList = PreferenceHelper.getEventFavorite(this@SaveEventActivity)?.split(",")
                        ?.filter { it != id.toString() }
                        ?.joinToString(",")
                PreferenceHelper.setEventFavorite(this@SaveEventActivity, newList.toString())
            }

            // Marks the result as changed so the calling screen can reload.
            setResult(Activity.RESULT_OK)
            // Uploads the complete favorite string rather than only the changed id, so the server
            // receives the whole list.
            postEvent(PreferenceHelper.getEventFavorite(this@SaveEventActivity).toString(), PreferenceHelper.getIdUser(this@SaveEventActivity).toString())
        } else {
            bottomSheetNoInternet()
        }
    }

    /**
     * The local list and preferences are already updated before this request is made. A failed
     * request is only reported with a toast or the error handler, and nothing is rolled back.
     */
    private fun postEvent(save: String, iduser: String) {
        val serviceInterface = ServiceGenerator.createService(ServiceInterface::class.java, ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD)
        val call = serviceInterface.saveEvent(save, iduser)
        call?.enqueue(object : Callback<DefaultResponse> {
            override fun onResponse(call: Call<DefaultResponse>, response: Response<DefaultResponse>) {
                if (response.isSuccessful) {
                    val defaultResponse = response.body()
                    // A success is only logged; the screen does not change in response.
                    if (defaultResponse != null && defaultResponse.status == 1) {
                        Log.d(TAG, "onResponse: Save Success")
                    }
                } else {
                    handlerErrorResponse(this@SaveEventActivity, response.code())
                }
            }

            override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                showToast("Network Failure")
            }
        })
    }
}
