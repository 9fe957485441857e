/*
 * Shows the reviews of one item, with its header image, rating and review count, and loads those
 * reviews from the server one page at a time. The integer "detail" extra picks the item kind: an
 * event, a penawaran entry or a place. onCreate reads the extras, initView fills the header from
 * the model that was passed, initListener wires the buttons, and loadReview starts the first
 * request. loadReview hands off to one of three near-identical getReview* methods, each of which
 * appends the returned rows to the shared reviewEntity list, gives that list to the adapter, and
 * shows the "more" link while fewer rows are held than the model's jmlreview count. The refresh
 * and isMore flags are set before loadReview runs and cleared by the callbacks, and a successful
 * AddReviewActivity result reloads from the start and adds one to the stored count.
 */
package com.lorratia.lunpia.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.facebook.shimmer.ShimmerFrameLayout
import com.lorratia.lunpia.R
import com.lorratia.lunpia.adapter.ReviewAdapter
import com.lorratia.lunpia.api.ServiceGenerator
import com.lorratia.lunpia.api.ServiceInterface
import com.lorratia.lunpia.api.response.DetailEventModel
import com.lorratia.lunpia.api.response.DetailPenawaranModel
import com.lorratia.lunpia.api.response.DetailPlaceModel
import com.lorratia.lunpia.api.response.ReviewResponse
import com.lorratia.lunpia.constant.ConstantValue
import com.lorratia.lunpia.db.entity.MyReviewEntity
import com.lorratia.lunpia.helper.handlerErrorResponse
import com.lorratia.lunpia.helper.isNetworkAvailable
import com.lorratia.lunpia.helper.isValidContextForGlide
import com.lorratia.lunpia.helper.setThemeTextStatusBar
import com.lorratia.lunpia.helper.toCurrency
import com.lorratia.lunpia.util.CustomActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReviewActivity : CustomActivity(), SwipeRefreshLayout.OnRefreshListener {

    private lateinit var layoutManagers: LinearLayoutManager

    /**
     * Every review loaded so far across pages, in arrival order; the whole list goes to the
     * adapter after each response, and it is emptied only when refresh is set.
     */
    private var reviewEntity = ArrayList<MyReviewEntity>()

    private var reviewAdapter: ReviewAdapter? = null

    /**
     * Start index sent with each request; loadReview sets it from the adapter's item count, so the
     * next request continues after the rows already shown.
     */
    private var currentPage = 0
    /**
     * Added to currentPage to form the second index sent with a request: with 10 rows shown, the
     * request carries "10" and "19".
     */
    private var totalPage = 9
    /**
     * onCreate fills only the one of these three models that matches detail and leaves the others
     * null; each branch below dereferences only its own model.
     */
    private var dataEvent: DetailEventModel? = null
    private var dataPlace: DetailPlaceModel? = null
    private var dataPenawaran: DetailPenawaranModel? = null
    /**
     * Selects the item kind everywhere below: 2 for an event, 1 for penawaran, and anything else
     * for a place, including null when no extras arrive.
     */
    private var detail: Int? = null

    @BindView(R.id.img_back)
    lateinit var imgBack: ImageView

    @BindView(R.id.img_place)
    lateinit var imgPlace: ImageView

    @BindView(R.id.star_rate)
    lateinit var starRate: TextView

    @BindView(R.id.star_total)
    lateinit var starTotal: TextView

    // Getter renamed so it does not clash with Activity.getTitle()
    @BindView(R.id.tv_title)
    @get:JvmName("getTitle_2")
    lateinit var title: TextView

    @BindView(R.id.tv_loc)
    lateinit var tvLoc: TextView

    @BindView(R.id.tv_more_review)
    lateinit var tvMoreReview: TextView

    @BindView(R.id.rv_my_review)
    lateinit var rvMyReview: RecyclerView

    @BindView(R.id.add_review)
    lateinit var addReview: CardView

    @BindView(R.id.lay_add_review)
    lateinit var layAddReview: RelativeLayout

    @BindView(R.id.shimmer)
    lateinit var shimmer: ShimmerFrameLayout

    @BindView(R.id.swipeToRefresh)
    lateinit var swipeToRefresh: SwipeRefreshLayout

    @BindView(R.id.progressBar)
    lateinit var progressBar: ProgressBar

    /**
     * Set by the "more" link so that loadReview shows the bottom progress bar; loadReview clears
     * it right away.
     */
    private var isMore = false
    /**
     * Image addresses split from the model's imgplace on "|||"; only the first is loaded into the
     * header.
     */
    private var imageList: List<String>? = null
    /**
     * Set by pull-to-refresh or by a new review. It tells the getReview* method to restart from
     * the first row, and its callbacks clear it.
     */
    private var refresh = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setThemeTextStatusBar(this)
        setContentView(R.layout.activity_review)
        ButterKnife.bind(this)

        // The same "dataPlace" key holds a different model type depending on detail, so detail
        // must be read first. A missing "detail" key gives 0 from getInt, which selects the place
        // branch.
        intent!!.extras?.let {
            detail = it.getInt("detail")
            when (detail) {
                2 -> {
                    dataEvent = it.getParcelable("dataPlace")
                }
                1 -> {
                    dataPenawaran = it.getParcelable("dataPlace")
                }
                else -> {
                    dataPlace = it.getParcelable("dataPlace")
                }
            }
        }

        // Order matters: initView needs detail and the model set above, and loadReview reads the
        // adapter that initView creates.
        initView()
        initListener()
        loadReview()
    }

    private fun initView() {
        swipeToRefresh.setColorSchemeResources(R.color.colorPrimary)
        reviewAdapter = ReviewAdapter()
        layoutManagers = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvMyReview.layoutManager = layoutManagers
        rvMyReview.adapter = reviewAdapter

        // The same drawable is shown while the image loads and when the load fails.
        val options: RequestOptions = RequestOptions()
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)

        when (detail) {
            2 -> {
                // If imgplace contains no "|||", split returns one element holding the whole
                // string, so get(0) still finds an entry.
                imageList = dataEvent?.imgplace?.split("|||")
                if (isValidContextForGlide(this)) {
                    Glide.with(this)
                            .load(imageList?.get(0))
                            .apply(options)
                            .into(imgPlace)
                }
                // avgrating is shown with one decimal in the default locale, so "4" shows as
                // "4.0".
                starRate.text = String.format("%.1f", dataEvent?.avgrating?.toFloat())
                // The review count, passed through toCurrency, is shown in parentheses followed by
                // the ulasan string resource.
                starTotal.text = String.format("(%s %s)", dataEvent?.jmlreview?.let { toCurrency(it) }, resources.getString(R.string.ulasan))
                title.text = dataEvent?.namaEvent
                tvLoc.text = dataEvent?.alamat
            }
            1 -> {
                imageList = dataPenawaran?.imgplace?.split("|||")
                if (isValidContextForGlide(this)) {
                    Glide.with(this)
                            .load(imageList?.get(0))
                            .apply(options)
                            .into(imgPlace)
                }
                starRate.text = String.format("%.1f", dataPenawaran?.avgrating?.toFloat())
                starTotal.text = String.format("(%s %s)", dataPenawaran?.jmlreview?.let { toCurrency(it) }, resources.getString(R.string.ulasan))
                // Penawaran models carry their title in nmPenawaran and the text for the location
                // line in kumpul.
                title.text = dataPenawaran?.nmPenawaran
                tvLoc.text = dataPenawaran?.kumpul
            }
            else -> {
                imageList = dataPlace?.imgplace?.split("|||")
                if (isValidContextForGlide(this)) {
                    Glide.with(this)
                            .load(imageList?.get(0))
                            .apply(options)
                            .into(imgPlace)
                }
                starRate.text = String.format("%.1f", dataPlace?.avgrating?.toFloat())
                starTotal.text = String.format("(%s %s)", dataPlace?.jmlreview?.let { toCurrency(it) }, resources.getString(R.string.ulasan))
                title.text = dataPlace?.namaWisata
                tvLoc.text = dataPlace?.alamat
            }
        }

    }

    private fun initListener() {
        imgBack.setOnClickListener { onBackPressed() }
        swipeToRefresh.setOnRefreshListener(this)
        // Passes the current model and detail to AddReviewActivity under request code 1, which
        // onActivityResult checks; detail maps to the model the same way as in onCreate.
        addReview.setOnClickListener {
            intent = Intent(this, AddReviewActivity::class.java)
            when (detail) {
                1 -> {
                    intent.putExtra("dataPlace", dataPenawaran)
                }
                2 -> {
                    intent.putExtra("dataPlace", dataEvent)
                }
                else -> {
                    intent.putExtra("dataPlace", dataPlace)
                }
            }
            intent.putExtra("detail", detail)
            startActivityForResult(intent, 1)
        }

        tvMoreReview.setOnClickListener {
            isMore = true
            loadReview()
        }
    }

    private fun loadReview() {
        if (isNetworkAvailable(this)) {
            // Taken before the request is made; when refresh is set, the getReview* method puts it
            // back to 0.
            currentPage = reviewAdapter!!.itemCount
            // Hidden while a request is running; the callback decides whether to show it again.
            tvMoreReview.visibility = View.GONE
            if (isMore) {
                progressBar.visibility = View.VISIBLE
                isMore = false
            }

            when (detail) {
                // Penawaran reviews are requested by idIklan, the other two kinds by id.
                1 -> getReviewPenawaran(dataPenawaran?.idIklan)
                2 -> getReviewEvent(dataEvent?.id)
                else -> getReviewPlace(dataPlace?.id)
            }
        } else {
            // Without a network no request is made, so the loading visuals are stopped here and
            // not in a callback.
            bottomSheetNoInternet()
            shimmer.visibility = View.GONE
            shimmer.stopShimmer()
            swipeToRefresh.isRefreshing = false
        }
    }

    /**
     * Pull-to-refresh reloads from the first row and replaces the list.
     */
    override fun onRefresh() {
        refresh = true
        loadReview()
    }

    override fun onResume() {
        super.onResume()
        // Restarted on each resume and stopped on pause, so the placeholder animation runs only
        // while the activity is visible; the callbacks hide it once data arrives.
        shimmer.startShimmer()
    }

    override fun onPause() {
        shimmer.stopShimmer()
        super.onPause()
    }

    /**
     * Fetches one page of place reviews and updates the list and the "more" link. getReviewEvent
     * and getReviewPenawaran follow the same steps with their own model and endpoint.
     */
    private fun getReviewPlace(id: String?) {
        // Must run before the request is built, so the indices start at 0 and the old rows are not
        // kept alongside the reloaded ones.
        if (refresh) {
            currentPage = 0
            reviewEntity.clear()
        }
        val service: ServiceInterface = ServiceGenerator.createService(ServiceInterface::class.java, ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD)
        // With a null id no call is made, and none of the callback's resets below run.
        val call = id?.let { service.postUlasanPlace(it, currentPage.toString(), (currentPage + totalPage).toString()) }
        call?.enqueue(object : Callback<ReviewResponse> {
            override fun onResponse(call: Call<ReviewResponse>, response: Response<ReviewResponse>) {
                if (response.isSuccessful) {
                    val resReview: ReviewResponse? = response.body()
                    // A body status of 1 marks a usable result; any other status, or a null body,
                    // hides the "more" link and adds nothing.
                    if (resReview?.status != null && resReview.status == 1) {
                        val list = resReview.data
                        // Each row becomes a MyReviewEntity with empty strings in two of its
                        // fields, and the entity is appended after the rows already held.
                        list?.forEachIndexed { _, model ->
                            val entity = MyReviewEntity(model.id?.toInt(), "", model.nama, "", model.rating, model.review, model.tgl, model.image, model.pic)
                            reviewEntity.add(entity)
                        }
                        reviewAdapter?.setData(reviewEntity)
                        rvMyReview.visibility = View.VISIBLE
                        // Compares the rows held against the model's total: with jmlreview "25"
                        // and 20 rows loaded the link shows, and at 25 or more it hides. The count
                        // string is parsed with toInt on each check.
                        if (reviewEntity.size >= dataPlace!!.jmlreview!!.toInt()) {
                            tvMoreReview.visibility = View.GONE
                        } else {
                            tvMoreReview.visibility = View.VISIBLE
                        }

                    } else {
                        tvMoreReview.visibility = View.GONE
                    }
                    shimmer.visibility = View.GONE
                    shimmer.stopShimmer()
                } else {
                    // After an HTTP error the list is unchanged, and the same count check shows
                    // the link again so another page request can be made.
                    handlerErrorResponse(this@ReviewActivity, response.code())
                    if (reviewEntity.size >= dataPlace!!.jmlreview!!.toInt()) {
                        tvMoreReview.visibility = View.GONE
                    } else {
                        tvMoreReview.visibility = View.VISIBLE
                    }

                }
                // Runs for every HTTP response, successful or not, and ends the loading state that
                // loadReview or onRefresh started.
                progressBar.visibility = View.GONE
                swipeToRefresh.isRefreshing = false
                refresh = false
            }

            // A transport failure leaves the list as it was and shows a toast; the shimmer is not
            // touched here.
            override fun onFailure(call: Call<ReviewResponse>, t: Throwable) {
                showToast("Network Failure")
                swipeToRefresh.isRefreshing = false
                refresh = false
                if (reviewEntity.size >= dataPlace!!.jmlreview!!.toInt()) {
                    tvMoreReview.visibility = View.GONE
                } else {
                    tvMoreReview.visibility = View.VISIBLE
                }
                progressBar.visibility = View.GONE
            }
        })
    }

    /**
     * Event version of getReviewPlace: it calls postUlasanEvent and checks the count against
     * dataEvent.
     */
    private fun getReviewEvent(id: String?) {
        if (refresh) {
            currentPage = 0
            reviewEntity.clear()
        }
        val service: ServiceInterface = ServiceGenerator.createService(ServiceInterface::class.java, ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD)
        val call = id?.let { service.postUlasanEvent(it, currentPage.toString(), (currentPage + totalPage).toString()) }
        call?.enqueue(object : Callback<ReviewResponse> {
            override fun onResponse(call: Call<ReviewResponse>, response: Response<ReviewResponse>) {
                if (response.isSuccessful) {
                    val resReview: ReviewResponse? = response.body()
                    if (resReview?.status != null && resReview.status == 1) {
                        val list = resReview.data
                        list?.forEachIndexed { _, model ->
                            val entity = MyReviewEntity(model.id?.toInt(), "", model.nama, "", model.rating, model.review, model.tgl, model.image, model.pic)
                            reviewEntity.add(entity)
                        }
                        reviewAdapter?.setData(reviewEntity)
                        rvMyReview.visibility = View.VISIBLE
                        if (reviewEntity.size >= dataEvent!!.jmlreview!!.toInt()) {
                            tvMoreReview.visibility = View.GONE
                        } else {
                            tvMoreReview.visibility = View.VISIBLE
                        }

                    } else {
                        tvMoreReview.visibility = View.GONE
                    }
                    shimmer.visibility = View.GONE
                    shimmer.stopShimmer()
                } else {
                    handlerErrorResponse(this@ReviewActivity, response.code())
                    if (reviewEntity.size >= dataEvent!!.jmlreview!!.toInt()) {
                        tvMoreReview.visibility = View.GONE
                    } else {
                        tvMoreReview.visibility = View.VISIBLE
                    }

                }
                progressBar.visibility = View.GONE
                swipeToRefresh.isRefreshing = false
                refresh = false
            }

            override fun onFailure(call: Call<ReviewResponse>, t: Throwable) {
                showToast("Network Failure")
                swipeToRefresh.isRefreshing = false
                refresh = false
                if (reviewEntity.size >= dataEvent!!.jmlreview!!.toInt()) {
                    tvMoreReview.visibility = View.GONE
                } else {
                    tvMoreReview.visibility = View.VISIBLE
                }
                progressBar.visibility = View.GONE
            }
        })
    }

    /**
     * Penawaran version of getReviewPlace: it calls postUlasanPenawaran with the idIklan passed by
     * loadReview and checks the count against dataPenawaran.
     */
    private fun getReviewPenawaran(id: String?) {
        if (refresh) {
            currentPage = 0
            reviewEntity.clear()
        }
        val service: ServiceInterface = ServiceGenerator.createService(ServiceInterface::class.java, ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD)
        val call = id?.let { service.postUlasanPenawaran(it, currentPage.toString(), (currentPage + totalPage).toString()) }
        call?.enqueue(object : Callback<ReviewResponse> {
            override fun onResponse(call: Call<ReviewResponse>, response: Response<ReviewResponse>) {
                if (response.isSuccessful) {
                    val resReview: ReviewResponse? = response.body()
                    if (resReview?.status != null && resReview.status == 1) {
                        val list = resReview.data
                        list?.forEachIndexed { _, model ->
                            val entity = MyReviewEntity(model.id?.toInt(), "", model.nama, "", model.rating, model.review, model.tgl, model.image, model.pic)
                            reviewEntity.add(entity)
                        }
                        reviewAdapter?.setData(reviewEntity)
                        rvMyReview.visibility = View.VISIBLE
                        if (reviewEntity.size >= dataPenawaran!!.jmlreview!!.toInt()) {
                            tvMoreReview.visibility = View.GONE
                        } else {
                            tvMoreReview.visibility = View.VISIBLE
                        }

                    } else {
                        tvMoreReview.visibility = View.GONE
                    }
                    shimmer.visibility = View.GONE
                    shimmer.stopShimmer()
                } else {
                    handlerErrorResponse(this@ReviewActivity, response.code())
                    if (reviewEntity.size >= dataPenawaran!!.jmlreview!!.toInt()) {
                        tvMoreReview.visibility = View.GONE
                    } else {
                        tvMoreReview.visibility = View.VISIBLE
                    }

                }
                progressBar.visibility = View.GONE
                swipeToRefresh.isRefreshing = false
                refresh = false
            }

            override fun onFailure(call: Call<ReviewResponse>, t: Throwable) {
                showToast("Network Failure")
                swipeToRefresh.isRefreshing = false
                refresh = false
                if (reviewEntity.size >= dataPenawaran!!.jmlreview!!.toInt()) {
                    tvMoreReview.visibility = View.GONE
                } else {
                    tvMoreReview.visibility = View.VISIBLE
                }
                progressBar.visibility = View.GONE
            }
        })
    }

    /**
     * Opens GalleryActivity with gallery flag 0 and one image value; clickAllImage differs only in
     * passing 1.
     */
    fun clickImage(image: String?) {
        intent = Intent(this, GalleryActivity::class.java)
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is the one used when AddReviewActivity is opened.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The spinner is shown directly, because setting isRefreshing does not call
                // onRefresh; refresh is set so the list restarts from row 0.
                swipeToRefresh.isRefreshing = true
                refresh = true
                // loadReview only enqueues the request, and Retrofit delivers the response later
                // on the main thread, so the count incremented below is already in place when the
                // callback compares against it.
                loadReview()
                when (detail) {
                    1 -> {
                        // Adds one to the stored total, so "12" becomes "13", then redraws the
                        // count text.
                        dataPenawaran?.jmlreview = (dataPenawaran?.jmlreview?.toInt()!! + 1).toString()
                        starTotal.text = String.format("(%s %s)", dataPenawaran?.jmlreview?.let { toCurrency(it) }, resources.getString(R.string.ulasan))
                    }
                    2 -> {
                        dataEvent?.jmlreview = (dataEvent?.jmlreview?.toInt()!! + 1).toString()
                        starTotal.text = String.format("(%s %s)", dataEvent?.jmlreview?.let { toCurrency(it) }, resources.getString(R.string.ulasan))
                    }
                    else -> {
                        dataPlace?.jmlreview = (dataPlace?.jmlreview?.toInt()!! + 1).toString()
                        starTotal.text = String.format("(%s %s)", dataPlace?.jmlreview?.let { toCurrency(it) }, resources.getString(R.string.ulasan))
                    }
                }
                // Reports RESULT_OK to the activity that opened this one.
                setResult(Activity.RESULT_OK)
            }
        }
    }
}
