/*
 * Shows past events from the server in a vertical list, with a shimmer placeholder while loading,
 * an image when there is nothing to show, and pull-to-refresh. After ButterKnife binds the views,
 * initView sets up the adapter and calls loadService, which fetches only when the network is
 * available. The Retrofit callback rebuilds eventModel and marks an event as saved when its id is
 * in the favourites preference, then pushes the list to the adapter and switches visibility.
 * eventModel is shared with updateSave and checkUpdateSave. When the detail screen opened by a
 * click returns RESULT_OK, the saved flags are re-read.
 */
package com.lorratia.lunpia.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.facebook.shimmer.ShimmerFrameLayout
import com.lorratia.lunpia.R
import com.lorratia.lunpia.activity.DetailActivity
import com.lorratia.lunpia.activity.SemuaEventActivity
import com.lorratia.lunpia.adapter.EventAdapter
import com.lorratia.lunpia.api.ServiceGenerator
import com.lorratia.lunpia.api.ServiceInterface
import com.lorratia.lunpia.api.response.EventResponse
import com.lorratia.lunpia.constant.ConstantValue
import com.lorratia.lunpia.db.entity.EventEntity
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.helper.handlerErrorResponse
import com.lorratia.lunpia.helper.isNetworkAvailable
import com.lorratia.lunpia.listener.ItemEventClickListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PastEventFragment : Fragment(), ItemEventClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * These lateinit views exist only after ButterKnife.bind in onCreateView, which is why
     * initView and initListener run after binding.
     */
    @BindView(R.id.rv_past_event) lateinit var rvEvent: RecyclerView
    @BindView(R.id.img_no_event) lateinit var imgNoEvent: ImageView
    @BindView(R.id.shimmer_event) lateinit var shimmerEvent: ShimmerFrameLayout
    @BindView(R.id.swipe_to_refresh) lateinit var swipeToRefresh: SwipeRefreshLayout

    /**
     * Shared backing list for the network callback, updateSave and checkUpdateSave; after every
     * change it is handed to the adapter again.
     */
    private val eventModel = ArrayList<EventEntity>()
    private val eventAdapter: EventAdapter = EventAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_past_event, container, false)
        ButterKnife.bind(this, view)

        initView()
        initListener()

        return view
    }

    private fun initView() {
        swipeToRefresh.setColorSchemeResources(R.color.colorPrimary)
        eventAdapter.setItemViewType(1)
        rvEvent.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = eventAdapter
        }
        // The first fetch starts as soon as the views are set up, so the shimmer stays until the
        // callback or the offline branch hides it.
        loadService()
    }

    private fun initListener() {
        eventAdapter.setClickListener(this)
        swipeToRefresh.setOnRefreshListener(this)
    }

    override fun onClickEvent(view: View?, position: Int, data: EventEntity) {
        val intent = Intent(activity, DetailActivity::class.java)
        intent.apply {
            // The Int? id selects the Serializable overload of putExtra, so a null id can still be
            // passed.
            putExtra("id", data.id)
            putExtra("detail", 2)
            putExtra("event", 0)
        }
        // Request code 1 is matched in onActivityResult.
        startActivityForResult(intent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // Only the saved flags are recomputed from preferences; no new request is made.
                checkUpdateSave()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The shimmer animates only between onResume and onPause.
        shimmerEvent?.startShimmer()
    }

    override fun onPause() {
        shimmerEvent?.stopShimmer()
        super.onPause()
    }

    private fun getEvent() {
        // A new service is built on every fetch, using the credentials from ConstantValue.
        val serviceInterface =
            ServiceGenerator.createService(ServiceInterface::class.java, ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD)
        val call = serviceInterface.getPastEvent()
        call?.enqueue(object : Callback<EventResponse> {
            override fun onResponse(call: Call<EventResponse>, response: Response<EventResponse>) {
                if (response.isSuccessful) {
                    // The list is cleared before the body and status checks, so any successful
                    // response empties it, even when nothing replaces it.
                    eventModel.clear()
                    val eventResponse = response.body()
                    if (eventResponse != null && eventResponse.status == 1) {
                        // With status 1 but no data, the emptied list gives way to the
                        // placeholder.
                        if (!eventResponse.data.isNullOrEmpty()) {

                            // map is used only to fill eventModel; its result is discarded.
                            eventResponse.data?.map {
                                var save: String? = null
                                // Favourites come back as one comma-separated string of ids, read
                                // again for each event; an event counts as saved when a piece
                                // equals its id exactly, e.g. "3,12" marks ids 3 and 12 but not 1.
                                PreferenceHelper.getEventFavorite(context)?.split(",")?.forEach { str ->
                                    if (str == it.id.toString()) {
                                        save = str
                                    }
                                }
                                eventModel.add(
                                    EventEntity(
                                        id = it.id,
                                        img = it.img,
                                        title = it.title,
                                        countdown = it.countdown,
                                        location = it.location,
                                        timeopen = it.timeopen,
                                        timeclose = it.timeclose,
                                        datestart = it.datestart,
                                        dateend = it.dateend,
                                        save = if (save == null) 0 else 1
                                    )
                                )
                            }

                            eventAdapter.setData(eventModel)
                            rvEvent.visibility = View.VISIBLE
                            imgNoEvent.visibility = View.GONE
                        } else {
                            eventAdapter.setData(eventModel)
                            rvEvent.visibility = View.GONE
                            imgNoEvent.visibility = View.VISIBLE
                        }
                    } else {
                        // A null body or a status other than 1 shows the placeholder without
                        // calling setData.
                        rvEvent.visibility = View.GONE
                        imgNoEvent.visibility = View.VISIBLE
                    }
                    // The shimmer is hidden here, on error codes and in onFailure.
                    shimmerEvent.visibility = View.GONE
                    shimmerEvent.stopShimmer()
                } else {
                    // The context is checked because the callback can arrive after the fragment
                    // has been detached.
                    context?.let { handlerErrorResponse(it, response.code()) }
                    shimmerEvent.visibility = View.GONE
                    shimmerEvent.stopShimmer()
                }
                // Runs after both the success and HTTP-error branches, so the refresh spinner
                // always stops.
                swipeToRefresh.isRefreshing = false
            }

            override fun onFailure(call: Call<EventResponse>, t: Throwable) {
                context?.let { Toast.makeText(it, "Network Failure", Toast.LENGTH_SHORT).show() }
                shimmerEvent.visibility = View.GONE
                shimmerEvent.stopShimmer()
                swipeToRefresh.isRefreshing = false
            }
        })
    }

    /**
     * Sets the flag without reading preferences; every entry whose id equals the given id changes,
     * and an id that matches none still re-sends the unchanged list to the adapter.
     */
    fun updateSave(id: Int?, save: Int?) {
        eventModel.forEach {
            //update local entity
            if (it.id == id) {
                it.save = save
            }
        }
        eventAdapter.setData(eventModel)
    }

    fun checkUpdateSave() {
        // Applies the same matching rule as getEvent to each loaded event, setting save to 1 when
        // its id is among the favourites and 0 otherwise.
        eventModel.forEach {
            var save: String? = null
            PreferenceHelper.getEventFavorite(context)?.split(",")?.forEach { str ->
                if (str == it.id.toString()) {
                    save = str
                }
            }
            it.save = if (save == null) 0 else 1
        }
        eventAdapter.setData(eventModel)
    }

    private fun loadService() {
        if (isNetworkAvailable(context)) {
            getEvent()
        } else {
            shimmerEvent.visibility = View.GONE
            shimmerEvent.stopShimmer()
            swipeToRefresh.isRefreshing = false
            // Offline, the placeholder appears only if nothing has loaded yet, so an earlier list
            // stays visible after a refresh without network.
            if (eventModel.isEmpty()) imgNoEvent.visibility = View.VISIBLE
        }
    }

    override fun onRefresh() {
        // The nullable cast skips the call when context is null, but it assumes the host activity
        // is SemuaEventActivity.
        loadService()
        (context as SemuaEventActivity?)?.checkInternet()
    }

    companion object
}
