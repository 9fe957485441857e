/*
 * Shows the signed-in user's reviews in a refreshable list and lets them delete one. On create and
 * on each swipe, loadService either posts a request with the stored user id or, when offline,
 * reads the reviews cached through the injected view model. A successful reply replaces both that
 * cache and the adapter's data. The shimmer placeholder runs until the first load or failure hides
 * it, and each load path turns off the refresh spinner. Deleting goes through a confirmation
 * dialog, a network call and then removal from the cache, which redraws the list and sets
 * RESULT_OK.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.facebook.shimmer.ShimmerFrameLayout
import com.lorratia.lunpia.R
import com.lorratia.lunpia.adapter.MyReviewAdapter
import com.lorratia.lunpia.api.ServiceGenerator
import com.lorratia.lunpia.api.ServiceInterface
import com.lorratia.lunpia.api.response.DefaultResponse
import com.lorratia.lunpia.api.response.MyReviewResponse
import com.lorratia.lunpia.constant.ConstantValue
import com.lorratia.lunpia.db.entity.MyReviewEntity
import com.lorratia.lunpia.helper.handlerErrorResponse
import com.lorratia.lunpia.helper.isNetworkAvailable
import com.lorratia.lunpia.helper.setThemeTextStatusBar
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.util.CustomActivity
import com.lorratia.lunpia.viewmodel.MyReviewVM
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Registers itself as the refresh listener, so a pull on swipeToRefresh lands in onRefresh and
 * reloads through the same path as onCreate.
 */
class MyReviewActivity : CustomActivity(), SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.img_back)
    lateinit var imgBack: ImageView

    @BindView(R.id.title_toolbar)
    lateinit var titleToolbar: TextView

    @BindView(R.id.progressBar)
    lateinit var progressBar: ProgressBar

    @BindView(R.id.swipe_to_refresh)
    lateinit var swipeToRefresh: SwipeRefreshLayout

    @BindView(R.id.rv_my_review)
    lateinit var rvMyReview: RecyclerView

    @BindView(R.id.shimmer)
    lateinit var shimmer: ShimmerFrameLayout

    @BindView(R.id.img_no_data)
    lateinit var imgNoData: ImageView

    /**
     * Both come from the Koin container; the adapter must be the instance placed in rvMyReview,
     * since every result path updates the screen through its setData.
     */
    private val myReviewVM: MyReviewVM by inject()
    private val myReviewAdapter: MyReviewAdapter by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setThemeTextStatusBar(this)
        setContentView(R.layout.activity_my_review)
        // Binding must follow setContentView and come before initView, because the @BindView
        // fields are lateinit and throw if read before binding.
        ButterKnife.bind(this)
        initView()
        initListener()
        // The first load starts at once, with the shimmer standing in for the list until a result
        // path hides it.
        loadService()
    }

    private fun initView() {
        titleToolbar.text = this.getString(R.string.ulasanku)
        swipeToRefresh.setColorSchemeResources(R.color.colorPrimary)
        rvMyReview.apply {
            layoutManager = LinearLayoutManager(this@MyReviewActivity, LinearLayoutManager.VERTICAL, false)
            adapter = myReviewAdapter
        }
    }

    private fun initListener() {
        imgBack.setOnClickListener { onBackPressed() }
        swipeToRefresh.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        loadService()
    }

    override fun onResume() {
        super.onResume()
        // Paired with stopShimmer in onPause so the animation only runs while the screen is in
        // front.
        shimmer.startShimmer()
    }

    override fun onPause() {
        shimmer.stopShimmer()
        super.onPause()
    }

    private fun loadService() {
        // The choice is made once per load: online goes only to the server, offline only to the
        // local cache, which is then read but not refreshed.
        if (isNetworkAvailable(this)) {
            getReview()
        } else {
            bottomSheetNoInternet()
            shimmer.apply {
                visibility = View.GONE
                stopShimmer()
            }
            // No callback will follow in this branch, so the spinner from a swipe must be stopped
            // here.
            swipeToRefresh.isRefreshing = false
            // Offline: show the reviews cached in the local database
            observeOnce(myReviewVM.allData) { onResult ->
                onResult?.let {
                    myReviewAdapter.setData(it)
                    rvMyReview.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun getReview() {
        // A fresh service is built for each request, using the AUTH_USERNAME and AUTH_PASSWORD
        // constants.
        val api = ServiceGenerator.createService(
            ServiceInterface::class.java, ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD
        )
        // The stored user id is sent as a string; because of the safe call, a null Call enqueues
        // nothing and the shimmer and spinner keep their current state.
        api.postMyReview(PreferenceHelper.getIdUser(this).toString())?.enqueue(object : Callback<MyReviewResponse> {
            override fun onFailure(call: Call<MyReviewResponse>, t: Throwable) {
                showToast("Network Failure")
                // The shimmer and refresh spinner are stopped; the list keeps its current state.
                shimmer.apply {
                    visibility = View.GONE
                    stopShimmer()
                }
                swipeToRefresh.isRefreshing = false
            }

            override fun onResponse(call: Call<MyReviewResponse>, response: Response<MyReviewResponse>) {
                if (response.isSuccessful) {
                    val list: MutableList<MyReviewEntity> = ArrayList()
                    val listResponse = response.body()
                    // Only a status of exactly 1 counts as success; a null body gives null == 1,
                    // which is false, and falls to the no-data branch.
                    val status = listResponse?.status == 1
                    if (status) {
                        // A null data list is treated the same as an empty one.
                        val isEmpty = listResponse?.data.isNullOrEmpty()
                        // Status 1 with an empty data list empties the adapter and cache and shows
                        // imgNoData.
                        if (!isEmpty) {
                            // A failed reply keeps the offline copy; clearing first stops removed
                            // reviews from lingering.
                            myReviewVM.deleteAllData()
                            listResponse?.data.also { dataResponse ->
                                dataResponse?.let {
                                    // Each item becomes an entity whose last field is ""; one copy
                                    // is inserted into the cache and an equal one added to list,
                                    // so three items give three inserts and a three-row adapter.
                                    for (data in it) {
                                        val listEntity = MyReviewEntity(
                                            data.id,
                                            data.idx,
                                            data.place,
                                            data.imageplace,
                                            data.rating,
                                            data.review,
                                            data.date,
                                            data.image,
                                            ""
                                        )
                                        list.add(
                                            MyReviewEntity(
                                                data.id,
                                                data.idx,
                                                data.place,
                                                data.imageplace,
                                                data.rating,
                                                data.review,
                                                data.date,
                                                data.image,
                                                ""
                                            )
                                        )
                                        myReviewVM.insert(listEntity)
                                    }
                                }
                            }
                            // Hidden here in case an earlier empty reply had shown it.
                            imgNoData.visibility = View.GONE
                            myReviewAdapter.setData(list)
                        } else {
                            myReviewVM.deleteAllData()
                            myReviewAdapter.setData(emptyList())
                            imgNoData.visibility = View.VISIBLE
                        }
                    } else {
                        myReviewAdapter.setData(emptyList())
                        imgNoData.visibility = View.VISIBLE
                    }
                    // Both status branches end with the list shown and the shimmer hidden and
                    // stopped.
                    rvMyReview.visibility = View.VISIBLE
                    shimmer.apply {
                        visibility = View.GONE
                        stopShimmer()
                    }
                } else {
                    // A non-2xx reply is passed on by HTTP code; the shimmer is not hidden on this
                    // path, only the spinner below is stopped.
                    handlerErrorResponse(this@MyReviewActivity, response.code())
                }
                // Runs for every response, successful or not.
                swipeToRefresh.isRefreshing = false
            }
        })
    }

    private fun deleteReview(idx: String?) {
        // Stays visible until one of the callbacks hides it.
        progressBar.visibility = View.VISIBLE

        val api = ServiceGenerator.createService(
            ServiceInterface::class.java, ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD
        )
        // A null idx yields no Call, so no delete request is sent.
        idx?.let {
            api.postDeleteMyReview(PreferenceHelper.getIdUser(this).toString(), it)
        }?.enqueue(object : Callback<DefaultResponse> {
            override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                showToast("Network Failure")
                progressBar.visibility = View.GONE
            }

            override fun onResponse(call: Call<DefaultResponse>, response: Response<DefaultResponse>) {
                if (response.isSuccessful) {
                    // Same rule as the list request: only status 1 means the server deleted the
                    // review.
                    val isSuccess = response.body()?.status == 1
                    if (isSuccess) {
                        // Removes only the cached row with this idx, matching what the server just
                        // deleted.
                        myReviewVM.deleteDataByIdx(idx)
                        showToast(resources.getString(R.string.hapus_ulasan_sukses))
                        // Lets an activity that started this one for a result know the reviews
                        // changed.
                        setResult(RESULT_OK)
                        // The list is redrawn from the cache rather than edited in place; the
                        // empty image appears once the last review is gone.
                        // Observers of earlier deletes are dropped so only one redraws the list.
                        myReviewVM.allData.removeObservers(this@MyReviewActivity)
                        myReviewVM.allData.observe(this@MyReviewActivity, { result ->
                            result?.let { it ->
                                myReviewAdapter.setData(it)
                                // Only ever set visible here; a non-empty result leaves the image
                                // as it was.
                                if (it.isEmpty()) {
                                    imgNoData.visibility = View.VISIBLE
                                }
                            }
                        })
                    } else {
                        showToast(resources.getString(R.string.hapus_ulasan_gagal))
                    }
                } else {
                    handlerErrorResponse(this@MyReviewActivity, response.code())
                }
                progressBar.visibility = View.GONE
            }
        })
    }

    /**
     * Public entry for deleting one review: it shows the dialog_hapus confirmation, and only
     * btnHapus goes on to the network call.
     */
    fun deleteReview(data: MyReviewEntity) {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        // The root is null because the AlertDialog supplies the parent once setView is called.
        val dialogView = inflater.inflate(R.layout.dialog_hapus, null)
        val btnBatal = dialogView.findViewById<Button>(R.id.btnBatal)
        val btnHapus = dialogView.findViewById<Button>(R.id.btnHapus)
        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()
        // The dialog's window background is replaced before showing, so the layout's own shape is
        // drawn on bg_dialog.
        alertDialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog)
        alertDialog.show()
        btnBatal.setOnClickListener { alertDialog.dismiss() }
        btnHapus.setOnClickListener {
            alertDialog.dismiss()
            // Connectivity is checked when btnHapus is pressed, not when the dialog opened.
            if (isNetworkAvailable(this)) {
                deleteReview(data.idx)
            } else {
                bottomSheetNoInternet()
            }
        }
    }

    fun clickImage(image: String?) {
        // Stores the Intent in the activity's own intent property before starting GalleryActivity;
        // clickAllImage does the same, differing only in the gallery extra.
        intent = Intent(this, GalleryActivity::class.java)
        // A gallery value of 0 here versus 1 in clickAllImage is the only thing that tells the two
        // launches apart.
        intent.putExtra("gallery", 0)
        intent.putExtra("image", image)
        startActivity(intent)
    }

    fun clickAllImage(image: String?) {
        intent = Intent(this, GalleryActivity::class.java)
        intent.putExtra("gallery", 1)
        intent.putExtra("image", image)
        startActivity(intent)
    }
}
