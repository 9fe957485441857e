/*
 * Loads upcoming events from an API service and shows them in a vertical list, with a shimmer
 * placeholder while loading, a pull-to-refresh spinner and an image shown when there are no
 * events. onCreateView binds the views, then initView sets up the list and starts the first load
 * through loadService, which checks the network before getEvent queues the request. Each
 * successful response rebuilds the shared eventModel list, and every event gets a saved flag from
 * the comma-separated favorites preference. Tapping an event opens DetailActivity for a result,
 * and a RESULT_OK return reads the favorites again to refresh those flags.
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

class UpcomingEventFragment : Fragment(), ItemEventClickListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.rv_event)
    lateinit var rvEvent: RecyclerView
    @BindView(R.id.img_no_event)
    lateinit var imgNoEvent: ImageView
    @BindView(R.id.swipe_refresh_layout)
    lateinit var swipeToRefresh: SwipeRefreshLayout
    @BindView(R.id.shimmer_event)
    lateinit var shimmerEvent: ShimmerFrameLayout
    /**
     * The one list handed to the adapter. getEvent clears and refills it, and updateSave and
     * checkUpdateSave change its items in place before passing it back to the adapter.
     */
    private val eventModel: ArrayList<EventEntity> = arrayListOf()
    private val eventAdapter: EventAdapter = EventAdapter()

    companion object{

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_upcoming_event, container, false)
        // Binding has to come before initView because the lateinit view fields are read there;
        // reading them earlier throws UninitializedPropertyAccessException.
        ButterKnife.bind(this, view)
        initView()
        initListener()
        return view
    }

    private fun initView(){
        swipeToRefresh.setColorSchemeResources(R.color.colorPrimary)
        eventAdapter.setItemViewType(1)
        rvEvent.layoutManager = LinearLayoutManager(rvEvent.context, LinearLayoutManager.VERTICAL,false)
        rvEvent.adapter = eventAdapter
        // The first load starts as soon as the view is created. The shimmer animation itself
        // starts in onResume.
        loadService()
    }

    private fun initListener(){
        eventAdapter.setClickListener(this)
        swipeToRefresh.setOnRefreshListener(this)
    }

    override fun onClickEvent(view: View?, position: Int, data: EventEntity) {
        data.apply {
            val detailEvent = Intent(activity, DetailActivity::class.java)
            detailEvent.putExtra("id",id)
            detailEvent.putExtra("detail",2)
            detailEvent.putExtra("event",1)
            // Request code 1 is the only code that onActivityResult reacts to.
            startActivityForResult(detailEvent,1)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed return from the detail screen leaves the saved flags unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK){
            checkUpdateSave()
        }
    }

    override fun onResume() {
        super.onResume()
        shimmerEvent.startShimmer()
    }

    override fun onPause() {
        shimmerEvent.stopShimmer()
        super.onPause()
    }

    private fun getEvent(){
        val apiService = ServiceGenerator.createService(
            ServiceInterface::class.java,ConstantValue.AUTH_USERNAME,
            ConstantValue.AUTH_PASSWORD)
        val getAllUpcommingEvent = apiService.getAllUpcommingEvent()
        getAllUpcommingEvent?.enqueue(object : Callback<EventResponse?> {
            override fun onResponse(call: Call<EventResponse?>, response: Response<EventResponse?>) {
                if (response.isSuccessful){
                    // The list is cleared on every successful HTTP response, so old items are
                    // dropped even when the body's status is not 1.
                    eventModel?.clear()
                    val eventResponse = response.body()
                    // This is true only for a non-null body whose status equals 1. A null body
                    // falls through to the branch that shows the no-event image.
                    val status:Boolean = eventResponse != null && eventResponse.status == 1
                    if (status) {
                        if (eventResponse?.data.isNullOrEmpty()) {
                            // The now-empty list is still passed to the adapter so that stale rows
                            // are removed.
                            eventAdapter.setData(eventModel)
                            rvEvent.visibility = View.GONE
                            imgNoEvent.visibility = View.VISIBLE
                        } else {
                            eventResponse?.data?.forEach { entity ->
                                // An event counts as saved when its id is in the stored favorites list
                                val save = if (PreferenceHelper.getEventFavorite(context)?.split(",")?.find { idEvent -> idEvent == entity.id.toString() } == null) "0" else "1"
                                // Each event is rebuilt with save set to 1 or 0. For example, with
                                // favorites "3,7", event id 7 gets 1 and id 4 gets 0. The
                                // preference is read again for each event.
                                eventModel?.add(EventEntity(entity.id,entity.img,entity.title,entity.countdown,entity.location,entity.timeopen,entity.timeclose,entity.datestart,entity.dateend,save.toInt()))
                            }
                            eventModel?.let { eventAdapter.setData(it) }
                            rvEvent.visibility = View.VISIBLE
                            imgNoEvent.visibility = View.GONE
                        }
                    } else {
                        rvEvent.visibility = View.GONE
                        imgNoEvent.visibility = View.VISIBLE
                    }
                    shimmerEvent.visibility = View.GONE
                    shimmerEvent.stopShimmer()
                }else{
                    // HTTP error codes go to handlerErrorResponse. The context check skips this
                    // when the fragment is no longer attached by the time the callback runs.
                    context?.let { handlerErrorResponse(it,response.code()) }
                    shimmerEvent.visibility = View.GONE
                    shimmerEvent.stopShimmer()
                }
                // The refresh spinner is cleared on both the success path and the HTTP-error path.
                swipeToRefresh.isRefreshing = false
            }

            override fun onFailure(call: Call<EventResponse?>, t: Throwable) {
                context?.let { Toast.makeText(it,"Network Failure",Toast.LENGTH_SHORT).show() }
                // Stops the spinner and the shimmer on failure too. The list visibility is left
                // unchanged.
                shimmerEvent.visibility = View.GONE
                shimmerEvent.stopShimmer()
                swipeToRefresh.isRefreshing = false
            }

        })
    }
    /**
     * Sets save on every item whose id matches, including duplicates, and then passes the whole
     * list to the adapter. An id that is not in the list changes nothing, but the adapter data is
     * still set again.
     */
    fun updateSave(id: Int?,save: Int?){
        eventModel?.forEach {
            if (it.id == id) it.save = save
        }
        eventModel?.let { eventAdapter.setData(it) }
    }
    /**
     * Recomputes save for every item using the same favorites rule as getEvent, so changes made on
     * the detail screen show up without a new request.
     */
    fun checkUpdateSave(){
        eventModel?.forEach {
            it.save = (if (PreferenceHelper.getEventFavorite(context)?.split(",")?.find { idEvent -> idEvent == it.id.toString() } == null) "0" else "1").toInt()
        }
        eventModel?.let { eventAdapter.setData(it) }
    }

    /**
     * The host has to be a SemuaEventActivity (or the context null), otherwise the cast throws
     * ClassCastException.
     */
    override fun onRefresh() {
        loadService()
        (context as SemuaEventActivity?)?.checkInternet()

    }
    private fun loadService() {
        if (isNetworkAvailable(context)) {
            getEvent()
        }else{
            shimmerEvent.visibility = View.GONE
            shimmerEvent.stopShimmer()
            swipeToRefresh.isRefreshing = false
            // When offline, events that are already loaded stay visible. The no-event image
            // appears only when nothing has been loaded yet.
            if (eventModel.isNullOrEmpty()){
                imgNoEvent.visibility = View.VISIBLE
            }
        }

    }
}
