/*
 * Shows events in two tabs, upcoming and past, and keeps the user's saved events in step across
 * both tabs, local preferences and the server. onCreate binds the views, builds the tab adapter
 * and wires the back and save icons. updateSaveEvent takes an event id and a flag, then updates
 * the view model, both fragments and the stored comma-separated favorites list, and posts the
 * whole list with the user id. Coming back from the saved-events screen with RESULT_OK asks both
 * fragments to recheck their saved state.
 */
package com.lorratia.lunpia.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.material.tabs.TabLayout
import com.lorratia.lunpia.R
import com.lorratia.lunpia.adapter.TabAdapter
import com.lorratia.lunpia.api.ServiceGenerator
import com.lorratia.lunpia.api.ServiceInterface
import com.lorratia.lunpia.api.response.DefaultResponse
import com.lorratia.lunpia.constant.ConstantValue
import com.lorratia.lunpia.fragment.PastEventFragment
import com.lorratia.lunpia.fragment.UpcomingEventFragment
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.helper.handlerErrorResponse
import com.lorratia.lunpia.helper.isNetworkAvailable
import com.lorratia.lunpia.helper.setThemeTextStatusBar
import com.lorratia.lunpia.util.CustomActivity
import com.lorratia.lunpia.viewmodel.EventVM
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SemuaEventActivity : CustomActivity() {

    @BindView(R.id.tabLayout)
    lateinit var tabLayout: TabLayout
    @BindView(R.id.viewPager)
    lateinit var viewPager: ViewPager
    @BindView(R.id.imgBack)
    lateinit var imgBack: ImageView
    @BindView(R.id.imgSave)
    lateinit var imgSave: ImageView
    @BindView(R.id.title_toolbar)
    lateinit var titleToolbar: TextView

    /**
     * Null until initView runs. Position 0 holds the upcoming fragment and position 1 the past
     * one, and the getItem casts below rely on that order.
     */
    private var adapter: TabAdapter? = null

    private val eventVM by inject<EventVM>()
    private val TAG = "SemuaEventActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setThemeTextStatusBar(this)
        setContentView(R.layout.activity_semua_event)
        // Binding has to follow setContentView, and initView and initListener read the lateinit
        // views, so they must run after it.
        ButterKnife.bind(this)
        initView()
        initListener()
    }

    private fun initView() {
        titleToolbar.text = getString(R.string.event)
        imgSave.visibility = View.VISIBLE
        adapter = TabAdapter(supportFragmentManager)
        // The order of these two calls fixes the tab positions 0 and 1.
        adapter!!.addFragment(UpcomingEventFragment(), resources.getString(R.string.upcoming_event))
        adapter!!.addFragment(PastEventFragment(), resources.getString(R.string.past_event))
        viewPager.adapter = adapter
        tabLayout.setupWithViewPager(viewPager)
        // When offline, only the bottom sheet is shown; the tabs are still set up.
        checkInternet()
    }

    private fun initListener() {
        imgBack.setOnClickListener {
            onBackPressed()
        }
        imgSave.setOnClickListener {
            intent = Intent(this, SaveEventActivity::class.java)
            // Request code 1 is the one onActivityResult checks.
            startActivityForResult(intent, 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or other result leaves the fragments untouched.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                (adapter?.getItem(0) as UpcomingEventFragment?)?.checkUpdateSave()
                (adapter?.getItem(1) as PastEventFragment?)?.checkUpdateSave()
            }
        }
    }

    fun checkInternet() {
        if (!isNetworkAvailable(this)) {
            bottomSheetNoInternet()
        }
    }

    /**
     * A save of 1 adds the id, and any other value, null included, removes it. When offline,
     * nothing is changed and only the sheet appears.
     */
    fun updateSaveEvent(id: Int?, save: Int?) {
        if (isNetworkAvailable(this)) {
            eventVM.updateDataFavorite(id, save)
            (adapter?.getItem(0) as UpcomingEventFragment?)?.updateSave(id, save)
            (adapter?.getItem(1) as PastEventFragment?)?.updateSave(id, save)
            // Favorites are kept as a comma-separated list of event ids
            if (save == 1) {
                // For example, stored "3,7" with id 9 becomes "3,7,9", while a stored "0", null or
                // "" becomes "9". Existing ids are not checked, so saving 9 again gives "3,7,9,9".
                if (PreferenceHelper.getEventFavorite(this) != "0" && PreferenceHelper.getEventFavorite(this) != null && PreferenceHelper.getEventFavorite(this) != "") {
                    PreferenceHelper.setEventFavorite(this, String.format("%s,%s","${PreferenceHelper.getEventFavorite(this)}","$id"))
                } else {
                    PreferenceHelper.setEventFavorite(this, "$id")
                }
            } else {
                // For example, "3,7,9" with id 7 becomes "3,9". Every copy of the id is dropped,
                // and removing the only id leaves an empty string.
                PreferenceHelper.setEventFavorite(this,
                    "${PreferenceHelper.getEventFavorite(this)?.split(",")?.filter { it != "$id" }?.joinToString(",")}")
            }
            // The full list is sent, not just the changed id, after the local copy is already
            // written.
            postEvent("${PreferenceHelper.getEventFavorite(this)}", "${PreferenceHelper.getIdUser(this)}")

        } else {
            bottomSheetNoInternet()
        }
        // Logs the stored list whether or not the network was available.
        showLog("${PreferenceHelper.getEventFavorite(this)}")
    }

    private fun postEvent(save: String, iduser: String) {
        // A new service with the fixed credentials is built on every call.
        val apiService = ServiceGenerator.createService(ServiceInterface::class.java, ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD)
        val call = apiService.saveEvent(save, iduser)
        call?.enqueue(object : Callback<DefaultResponse> {
            override fun onResponse(call: Call<DefaultResponse>, response: Response<DefaultResponse>) {
                if (response.isSuccessful) {
                    val defaultResponse = response.body()
                    // Any status other than 1 is ignored without notice.
                    if (defaultResponse?.status == 1) {
                        Log.d(TAG, "onResponse: Save Success")
                    }
                } else {
                    handlerErrorResponse(this@SemuaEventActivity, response.code())
                }
            }

            override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                // A transport failure only shows a toast, and the local list keeps the change.
                showToast("Network Failure")
            }
        })
    }

}
