/*
 * Collects a star rating, review text and up to five photos for one item (an offer, an event or a
 * place) and posts them to the server. onCreate parses the intent extras into one of three model
 * fields, and initView and initListener then fill the header and wire the buttons from that state.
 * Photos come back from the Pix picker through onActivityResult under request code 100 and land in
 * pickedImages, which removeImage also shrinks. On submit, postReview checks connectivity, swaps
 * the button for a progress bar and hands off to one of three posting methods. Each of these
 * Base64-encodes the photos and enqueues an asynchronous request whose callback restores the
 * button and, on success, closes the screen with RESULT_OK.
 */
package com.lorratia.lunpia.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import butterknife.BindView
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fxn.pix.Options
import com.fxn.pix.Pix
import com.lorratia.lunpia.R
import com.lorratia.lunpia.adapter.ImagePickAdapter
import com.lorratia.lunpia.api.ServiceGenerator
import com.lorratia.lunpia.api.ServiceInterface
import com.lorratia.lunpia.api.response.DefaultResponse
import com.lorratia.lunpia.api.response.DetailEventModel
import com.lorratia.lunpia.api.response.DetailPenawaranModel
import com.lorratia.lunpia.api.response.DetailPlaceModel
import com.lorratia.lunpia.constant.ConstantValue
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.helper.handlerErrorResponse
import com.lorratia.lunpia.helper.imageToBase64
import com.lorratia.lunpia.helper.isNetworkAvailable
import com.lorratia.lunpia.helper.isValidContextForGlide
import com.lorratia.lunpia.helper.setThemeTextStatusBar
import com.lorratia.lunpia.util.CustomActivity
import com.lorratia.lunpia.util.PermissionUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddReviewActivity : CustomActivity(), ActivityCompat.OnRequestPermissionsResultCallback,
    PermissionUtil.PermissionResultCallback{

    /**
     * These views are assigned by ButterKnife.bind in onCreate, so reading any of them before that
     * call throws UninitializedPropertyAccessException.
     */
    @BindView(R.id.rating)
    lateinit var rating: RatingBar
    @BindView(R.id.et_review)
    lateinit var etReview: EditText
    @BindView(R.id.add_photo)
    lateinit var addPhoto: LinearLayout
    @BindView(R.id.btn_submit)
    lateinit var btnSubmit: Button
    @BindView(R.id.rv_image)
    lateinit var rvImage: RecyclerView
    @BindView(R.id.img_back)
    lateinit var imgBack: ImageView
    @BindView(R.id.img_place)
    lateinit var imgPlace: ImageView
    @BindView(R.id.title)
    lateinit var title: TextView
    @BindView(R.id.tv_loc)
    lateinit var tvLoc: TextView
    @BindView(R.id.progress_bar)
    lateinit var progressBar: ProgressBar

    private val TAG = "AddReviewActivity"
    /**
     * Stays null until initView builds it; the add-photo listener and the permission handler both
     * pass it to Pix.start.
     */
    private var optionPix: Options? = null
    private var imagePickAdapter: ImagePickAdapter? = null
    /**
     * File paths of the selected photos. onActivityResult replaces the list outright, removeImage
     * shrinks it in place, and the posting methods read it only at submit time.
     */
    private var pickedImages: ArrayList<String> = arrayListOf()
    /**
     * Image URLs of the reviewed item after splitting on "|||"; only the first entry is shown in
     * the header.
     */
    private var imageList: List<String>? = null
    /**
     * Stays null when the intent carries no extras, which sends every when below to its place
     * branch with dataPlace also null.
     */
    private var detail: Int? = null
    private var dataPlace: DetailPlaceModel? = null
    private var dataEvent: DetailEventModel? = null
    private var dataPenawaran: DetailPenawaranModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setThemeTextStatusBar(this)
        setContentView(R.layout.activity_add_review)
        ButterKnife.bind(this)
        val data = intent.extras
        if (data != null) {
            // "detail" selects the reviewed item: 1 = offer, 2 = event, anything else = place
            detail = data.getInt("detail")
            // Bundle.getInt returns 0 for a missing key, so an intent without "detail" is treated
            // as a place.
            when(detail) {
                1 -> {
                    // All three branches read the same "dataPlace" key; the value of detail alone
                    // decides which model type is expected.
                    dataPenawaran = data.getParcelable("dataPlace")
                }
                2 -> {
                    dataEvent = data.getParcelable("dataPlace")
                }
                else -> {
                    dataPlace = data.getParcelable("dataPlace")
                }
            }
        }
        // initView must run after the extras are parsed because it reads the model fields.
        // initListener must run after initView because its photo button uses optionPix.
        initView()
        initListener()
    }

    private fun initView() {
        // The same drawable serves as placeholder and error image, so a failed header load looks
        // the same as one still in progress.
        val options: RequestOptions = RequestOptions()
            .placeholder(R.drawable.no_image)
            .error(R.drawable.no_image)
        when(detail) {
            1 -> {
                // For example, "a.jpg|||b.jpg" becomes ["a.jpg", "b.jpg"] and the header shows
                // a.jpg. A value without the separator yields a one-element list holding the whole
                // string.
                imageList = dataPenawaran?.imgplace?.split("|||")
                if (this.isValidContextForGlide()) {
                    Glide.with(this).load(imageList?.get(0)).apply(options).into(imgPlace)
                }
                title.text = dataPenawaran?.nmPenawaran
                tvLoc.text = dataPenawaran?.kumpul
            }
            2 -> {
                imageList = dataEvent?.imgplace?.split("|||")
                if (this.isValidContextForGlide()) {
                    Glide.with(this).load(imageList?.get(0)).apply(options).into(imgPlace)
                }
                title.text = dataEvent?.namaEvent
                tvLoc.text = dataEvent?.alamat
            }
            else -> {
                imageList = dataPlace?.imgplace?.split("|||")
                if (this.isValidContextForGlide()) {
                    Glide.with(this).load(imageList?.get(0)).apply(options).into(imgPlace)
                }
                title.text = dataPlace?.namaWisata
                tvLoc.text = dataPlace?.alamat
            }
        }
        // Picked photos are laid out in two columns that scroll vertically.
        rvImage.layoutManager =  StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        imagePickAdapter = ImagePickAdapter(this)
        rvImage.adapter = imagePickAdapter
        // Request code 100 is what onActivityResult matches. setCount(5) caps the selection at
        // five, and the preselected list lets the picker open with the current photos already
        // marked.
        optionPix = Options.init().setRequestCode(100)
            .setCount(5)
            .setFrontfacing(false)
            .setPreSelectedUrls(pickedImages)
            .setExcludeVideos(true)
            .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .setPath("/Lunpia/Lunpia Images")
    }

    private fun initListener() {
        imgBack.setOnClickListener {
            onBackPressed()
        }
        btnSubmit.setOnClickListener {
            // The submission needs at least one star and non-empty text. Text made only of spaces
            // still counts as non-empty.
            if (rating.rating >= 1 && etReview.text.isNotEmpty()) {
                postReview()
            } else {
                etReview.requestFocus()
                showToast(resources.getString(R.string.ulasan_tidak_boleh_kosong))
            }
        }
        addPhoto.setOnClickListener {
            // Set again before each launch because onActivityResult swaps pickedImages for a new
            // list, so the options would otherwise keep the old one.
            optionPix?.setPreSelectedUrls(pickedImages)
            // The picker's result returns through onActivityResult with request code 100.
            Pix.start(this, optionPix)
        }
    }

    private fun postReview() {
        // When offline, nothing is sent and the submit button stays visible.
        if (this.isNetworkAvailable()) {
            // Hiding the button prevents a second submit while the request is in flight; every
            // callback path shows it again.
            btnSubmit.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
            when(detail) {
                1 -> {
                    postReviewPenawaran()
                }
                2 -> {
                    postReviewEvent()
                }
                else -> {
                    postReviewPlace()
                }
            }
        } else {
            bottomSheetNoInternet()
        }
    }

    private fun postReviewPlace() {
        // Each path is encoded separately and the results are joined with "|", so photos p1 and p2
        // are sent as "base64(p1)|base64(p2)".
        val base64Images = pickedImages.joinToString(separator = "|") {
            imageToBase64(
                it
            )
        }
        // A service is built on each submit with the fixed credentials from ConstantValue.
        val service: ServiceInterface = ServiceGenerator.createService(ServiceInterface::class.java,
            ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD)
        // The arguments are sent in this order: item id, review text, user id, rating and images.
        // The rating goes out as a float string, so four stars becomes "4.0".
        service.postAddUlasanPlace(
            dataPlace?.id.toString(),
            etReview.text.toString(),
            PreferenceHelper.getIdUser(this).toString(),
            rating.rating.toString(), base64Images
        )?.enqueue(
            object : Callback<DefaultResponse?> {
                override fun onResponse(
                    call: Call<DefaultResponse?>,
                    response: Response<DefaultResponse?>
                ) {
                    // Only an HTTP 2xx response whose body status is 1 counts as success. A 2xx
                    // response with another status or a null body shows the failure toast, and
                    // other HTTP codes go to handlerErrorResponse.
                    if (response.isSuccessful) {
                        if (response.body()?.status == 1) {
                            showToast(resources.getString(R.string.tambah_ulasan_sukses))
                            // The result is set before leaving so that the calling screen receives
                            // RESULT_OK when this activity finishes.
                            setResult(RESULT_OK)
                            onBackPressed()
                        } else {
                            showToast(resources.getString(R.string.tambah_ulasan_gagal))
                        }
                    } else {
                        this@AddReviewActivity.handlerErrorResponse(response.code())
                    }
                    // This runs after every branch of onResponse, so the submit button returns
                    // whether or not the post succeeded.
                    progressBar.visibility = View.GONE
                    btnSubmit.visibility = View.VISIBLE
                }
                // Called when no HTTP response arrived at all, for example a timeout or a lost
                // connection.
                override fun onFailure(call: Call<DefaultResponse?>, t: Throwable) {
                    showToast("Network Failure")
                    progressBar.visibility = View.GONE
                    btnSubmit.visibility = View.VISIBLE
                }
            }
        )
    }

    /**
     * Follows the same steps as postReviewPlace but uses the event endpoint and the id of
     * dataEvent.
     */
    private fun postReviewEvent() {
        val base64Images = pickedImages.joinToString(separator = "|") {
            imageToBase64(
                it
            )
        }
        val service: ServiceInterface = ServiceGenerator.createService(ServiceInterface::class.java,
            ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD)
        service.postAddUlasanEvent(
            dataEvent?.id.toString(),
            etReview.text.toString(),
            PreferenceHelper.getIdUser(this).toString(),
            rating.rating.toString(), base64Images
        )?.enqueue(
            object : Callback<DefaultResponse?> {
                override fun onResponse(
                    call: Call<DefaultResponse?>,
                    response: Response<DefaultResponse?>
                ) {
                    if (response.isSuccessful) {
                        if (response.body()?.status == 1) {
                            showToast(resources.getString(R.string.tambah_ulasan_sukses))
                            setResult(RESULT_OK)
                            onBackPressed()
                        } else {
                            showToast(resources.getString(R.string.tambah_ulasan_gagal))
                        }
                    } else {
                        this@AddReviewActivity.handlerErrorResponse(response.code())
                    }
                    progressBar.visibility = View.GONE
                    btnSubmit.visibility = View.VISIBLE
                }
                override fun onFailure(call: Call<DefaultResponse?>, t: Throwable) {
                    showToast("Network Failure")
                    progressBar.visibility = View.GONE
                    btnSubmit.visibility = View.VISIBLE
                }
            }
        )
    }

    /**
     * Follows the same steps as postReviewPlace but uses the offer endpoint and the id of
     * dataPenawaran.
     */
    private fun postReviewPenawaran() {
        val base64Images = pickedImages.joinToString(separator = "|") {
            imageToBase64(
                it
            )
        }
        val service: ServiceInterface = ServiceGenerator.createService(ServiceInterface::class.java,
            ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD)
        service.postAddUlasanPenawaran(
            dataPenawaran?.id.toString(),
            etReview.text.toString(),
            PreferenceHelper.getIdUser(this).toString(),
            rating.rating.toString(), base64Images
        )?.enqueue(
            object : Callback<DefaultResponse?> {
                override fun onResponse(
                    call: Call<DefaultResponse?>,
                    response: Response<DefaultResponse?>
                ) {
                    if (response.isSuccessful) {
                        if (response.body()?.status == 1) {
                            showToast(resources.getString(R.string.tambah_ulasan_sukses))
                            setResult(RESULT_OK)
                            onBackPressed()
                        } else {
                            showToast(resources.getString(R.string.tambah_ulasan_gagal))
                        }
                    } else {
                        this@AddReviewActivity.handlerErrorResponse(response.code())
                    }
                    progressBar.visibility = View.GONE
                    btnSubmit.visibility = View.VISIBLE
                }
                override fun onFailure(call: Call<DefaultResponse?>, t: Throwable) {
                    showToast("Network Failure")
                    progressBar.visibility = View.GONE
                    btnSubmit.visibility = View.VISIBLE
                }
            }
        )
    }

    /**
     * This permission callback and the three that follow only log; none of them changes state or
     * starts the picker.
     */
    override fun NeverAskAgain(request_code: Int) {
        Log.i(TAG, "PERMISSION NEVER ASK AGAIN")
    }

    override fun PartialPermissionGranted(request_code: Int, granted_permissions: ArrayList<String>?) {
        Log.i(TAG, "PERMISSION PARTIAL GRANTED")
    }

    override fun PermissionGranted(request_code: Int) {
        Log.i(TAG, "PERMISSION GRANTED")
    }

    override fun PermissionDenied(request_code: Int) {
        Log.i(TAG, "PERMISSION DENIED")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            100 -> {
                if (resultCode == RESULT_OK) {
                    // The returned list replaces pickedImages instead of being appended to it. A
                    // cancelled pick leaves the previous selection unchanged.
                    pickedImages = data?.getStringArrayListExtra(Pix.IMAGE_RESULTS) as ArrayList<String>
                    // The adapter receives the same list object that removeImage later mutates.
                    imagePickAdapter?.addImage(pickedImages)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // For request code 9921, only the first grant result is checked; when it is granted,
            // the picker opens with the existing options.
            9921 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Pix.start(this, optionPix)
                } else {
                    showToast("Approve permissions to open Gallery")
                }
            }
        }
    }

    /**
     * position indexes pickedImages, and the adapter is handed the same list again after the
     * removal.
     */
    fun removeImage(position: Int) {
        // position must lie inside pickedImages, because removeAt throws IndexOutOfBoundsException
        // otherwise.
        pickedImages.removeAt(position)
        imagePickAdapter?.addImage(pickedImages)
    }
}
