/*
 * Shows a horizontal row of tourism categories and a vertical list of the places in the selected
 * category, with swipe to refresh. When online, the full item list is fetched from the API; it
 * replaces the local rows through KategoriItemVM, and each row is marked as a favourite if its id
 * appears in the comma-separated favourite string in PreferenceHelper. When offline, the list is
 * read from the view model instead. Tapping a category reloads both lists from the view models,
 * and tapping an item opens DetailActivity for result. updateSaveFavorite changes the database row
 * and the preference string, then posts the whole string to the server.
 */
package com.lorratia.lunpia.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.facebook.shimmer.ShimmerFrameLayout
import com.lorratia.lunpia.R
import com.lorratia.lunpia.adapter.KategoriAdapter
import com.lorratia.lunpia.adapter.KategoriItemAdapter
import com.lorratia.lunpia.api.ServiceGenerator
import com.lorratia.lunpia.api.ServiceInterface
import com.lorratia.lunpia.api.response.DefaultResponse
import com.lorratia.lunpia.api.response.KategoriItemResponse
import com.lorratia.lunpia.constant.ConstantValue
import com.lorratia.lunpia.db.entity.KategoriEntity
import com.lorratia.lunpia.db.entity.KategoriItemEntity
import com.lorratia.lunpia.helper.handlerErrorResponse
import com.lorratia.lunpia.helper.isNetworkAvailable
import com.lorratia.lunpia.helper.setThemeTextStatusBar
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.listener.ItemByKategoriClickListener
import com.lorratia.lunpia.listener.ItemKategoriClickListener
import com.lorratia.lunpia.util.CustomActivity
import com.lorratia.lunpia.viewmodel.KategoriItemVM
import com.lorratia.lunpia.viewmodel.KategoriVM
import java.io.IOException
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own click listener for both adapters and as the refresh listener; initListener
 * registers these.
 */
class DaftarPariwisataActivity : CustomActivity(), ItemKategoriClickListener, ItemByKategoriClickListener,
    SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.btnBack)
    lateinit var imgBack: ImageView

    @BindView(R.id.title_toolbar)
    lateinit var titleToolbar: TextView

    @BindView(R.id.cvSearch)
    lateinit var cvSearch: CardView

    @BindView(R.id.cvMap)
    lateinit var cvMap: CardView

    @BindView(R.id.rvKategori)
    lateinit var rvKategori: RecyclerView

    @BindView(R.id.rvItemKategori)
    lateinit var rvItemKategori: RecyclerView

    @BindView(R.id.shimmer_item_kategori)
    lateinit var shimmer: ShimmerFrameLayout

    @BindView(R.id.swipeRefresh)
    lateinit var swipeToRefresh: SwipeRefreshLayout
    /**
     * Both view models and both adapters are resolved lazily through Koin on first access.
     */
    private val kategoriVM by inject<KategoriVM>()
    private val kategoriAdapter by inject<KategoriAdapter>()
    private val kategoriItemVM by inject<KategoriItemVM>()
    private val kategoriItemAdapter by inject<KategoriItemAdapter>()
    private val TAG = "DaftarWisataActivity"
    /**
     * Holds only the items of the current category from the latest non-empty network response, and
     * is rebuilt on each such response.
     */
    private val listData = ArrayList<KategoriItemEntity>()
    /**
     * Stays null when the activity is started without extras, so category matches and view-model
     * queries then run with null.
     */
    private var idkategori: Int? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Index of the preselected category in the horizontal row, set by the first category observer
     * and read by the scroll runnable.
     */
    private var position = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setThemeTextStatusBar(this)
        setContentView(R.layout.activity_daftar_pariwisata)
        ButterKnife.bind(this)
        if (intent.extras != null) {
            // Bundle.getInt returns 0 when extras exist but the "id" key is absent.
            idkategori = intent.extras!!.getInt("id")
        }
        initView()
        initListener()
    }

    private fun initView() {
        titleToolbar.setText(getString(R.string.daftar_pariwisata))

        //SwipeRefresh layout
        swipeToRefresh.setColorSchemeResources(R.color.colorPrimary)
        linearLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvKategori.layoutManager = linearLayoutManager
        rvKategori.adapter = kategoriAdapter
        try {
            // Marks the category whose id equals idkategori as clicked and records its index for
            // the delayed scroll.
            kategoriVM.getDataViewPariwisata().observeOnce { kategoriEntity ->
                if (kategoriEntity != null) {
                    var pos = 0
                    for (k in kategoriEntity) {
                        if (k.id == idkategori) {
                            k.click = true
                            position = pos
                        }
                        kategoriAdapter.setData(kategoriEntity)
                        pos++
                    }
                }
            }
            kategoriItemAdapter.setItemViewType(2)
            rvItemKategori.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            rvItemKategori.adapter = kategoriItemAdapter
            // Starts the item load only after both recycler views have their adapters, because
            // both the network and offline paths push data into kategoriItemAdapter.
            loadService()
            // Runs the scroll 1500 ms later, which gives the observer above time to set position
            // before it is read.
            handler.postDelayed(scroll, 1500)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun initListener() {
        kategoriAdapter.setClickListener(this)
        kategoriItemAdapter.setClickListener(this)
        imgBack.setOnClickListener { onBackPressed() }
        cvSearch.setOnClickListener { bottomSheetSearch() }
        cvMap.setOnClickListener { onBackPressed() }
        swipeToRefresh.setOnRefreshListener(this)
    }

    /**
     * Chooses the source of the item list: the API when a network is available, otherwise the
     * stored rows for idkategori.
     */
    private fun loadService() {
        if (isNetworkAvailable(this)) {
            getKategoriItem()
        } else {
            bottomSheetNoInternet()
            // Stops the refresh spinner at once, because no network callback will arrive to stop
            // it.
            swipeToRefresh.isRefreshing = false
            kategoriItemVM.getDataByKategori(idkategori).observeOnce { kategoriItemEntities ->
                if (kategoriItemEntities != null) {
                    kategoriItemAdapter.setData(kategoriItemEntities)
                    // With an empty offline result, the shimmer keeps running and the list stays
                    // in its initial visibility.
                    if (!kategoriItemEntities.isEmpty()) {
                        rvItemKategori.visibility = View.VISIBLE
                        shimmer.visibility = View.GONE
                        shimmer.stopShimmer()
                    }
                }
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so the posted runnable runs on
     * the main looper.
     */
    private val handler = Handler()
    private val scroll = Runnable {
        // Scrolls only when the index is past 2. For example, position 5 puts category 5 at the
        // left edge, while positions 0 to 2 are already visible.
        if (position > 2) linearLayoutManager?.scrollToPositionWithOffset(position, 0)
    }

    override fun onResume() {
        super.onResume()
        // The shimmer runs while the activity is in the foreground and is stopped in onPause; the
        // load callbacks also stop it once data arrives.
        shimmer.startShimmer()
    }

    override fun onPause() {
        shimmer.stopShimmer()
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the startActivityForResult call in onClickItemKategori.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Passes the OK result on to this activity's own caller, then reloads the items so
                // that changes made in the detail screen appear.
                setResult(RESULT_OK)
                //refresh data adapter
                kategoriItemVM.getDataByKategori(idkategori).observeOnce { kategoriItemEntities ->
                    if (kategoriItemEntities != null) {
                        kategoriItemAdapter.setData(kategoriItemEntities)
                    }
                }
            }
        }
    }

    /**
     * Switches the current category, reloads the category row with the tapped one flagged, and
     * reloads its items from the view model rather than the API.
     */
    override fun onClickKategori(view: View?, position: Int, data: KategoriEntity) {
        idkategori = data.id
        kategoriVM.getDataViewPariwisata().observeOnce { kategoriEntity ->
            if (kategoriEntity != null) {
                var pos = 0
                for (k in kategoriEntity) {
                    if (k.id == idkategori) {
                        k.click = true
                    }
                    kategoriAdapter.setData(kategoriEntity)
                    pos++
                }
            }
        }
        kategoriItemVM.getDataByKategori(idkategori).observeOnce { kategoriItemEntities ->
            if (kategoriItemEntities != null) {
                kategoriItemAdapter.setData(kategoriItemEntities)
            }
        }
    }

    override fun onClickItemKategori(view: View?, position: Int, data: KategoriItemEntity) {
        // Assigns the activity's intent property, so later reads of intent return this
        // DetailActivity intent.
        intent = Intent(this@DaftarPariwisataActivity, DetailActivity::class.java)
        intent.putExtra("id", data.id)
        intent.putExtra("detail", 0)
        // The result for request code 1 comes back to onActivityResult.
        startActivityForResult(intent, 1)
    }

    @SuppressLint("DefaultLocale")
    fun updateSaveFavorite(id: Int?, save: Int?) {
        if (isNetworkAvailable(this)) {
            //Save data loaded in database
            kategoriItemVM.updateDataFavorite(id, save)
            //get data from viewmodel
            kategoriItemVM.getDataByKategori(idkategori).observeOnce { kategoriItemEntities ->
                if (kategoriItemEntities != null) {
                    kategoriItemAdapter.setData(kategoriItemEntities)
                }
            }
            //save data the id destination favorite to prefs
            if (save == 1) {
                // When the stored value is null, empty or "0", the id replaces it instead of being
                // appended, so no leading "0," entry is created.
                if (PreferenceHelper.getPlaceFavorite(this) == "0" || PreferenceHelper.getPlaceFavorite(this) == null || PreferenceHelper.getPlaceFavorite(this) == "") {
                    PreferenceHelper.setPlaceFavorite(this, id.toString())
                } else {
                    val convToString = String.format(
                        "%s,%s",
                        PreferenceHelper.getPlaceFavorite(this).toString(),
                        id.toString()
                    )
                    PreferenceHelper.setPlaceFavorite(this, convToString)
                }
            } else {
                val joinFavoritePlace = PreferenceHelper.getPlaceFavorite(this)
                    ?.split(",")
                    ?.filter { it != id.toString() }
                    ?.joinToString(",")
                PreferenceHelper.setPlaceFavorite(this, joinFavoritePlace.toString())
            }
            // Signals the caller with OK so it can reload its own data.
            setResult(RESULT_OK)
            //Api Save Favorite
            postFavorite(
                PreferenceHelper.getPlaceFavorite(this).toString(),
                PreferenceHelper.getIdUser(this).toString()
            )
        } else {
            bottomSheetNoInternet()
        }
    }

    /**
     * Sends the complete favourite list, not just the changed id. A successful status is only
     * logged, an HTTP error code goes to handlerErrorResponse, and a transport failure shows a
     * toast.
     */
    private fun postFavorite(save: String, iduser: String) {
        val req = ServiceGenerator.createService(
            ServiceInterface::class.java, ConstantValue.AUTH_USERNAME,
            ConstantValue.AUTH_PASSWORD
        ).saveFavorite(save, iduser)
        // The safe call means nothing is sent when saveFavorite returns null.
        req?.enqueue(object : Callback<DefaultResponse> {
            override fun onResponse(call: Call<DefaultResponse>, response: Response<DefaultResponse>) {
                if (response.isSuccessful) {
                    val res = response.body()
                    val status = res != null && res.status == 1
                    if (status) Log.d(TAG, "onResponse: Save Success")
                } else handlerErrorResponse(this@DaftarPariwisataActivity, response.code())
            }

            override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                showToast("Network Failure")
            }
        })
    }

    /**
     * Fetches items for every category in one request, stores all of them locally, and shows only
     * those whose idkategori matches the current category.
     */
    private fun getKategoriItem() {
        val req = ServiceGenerator.createService(
            ServiceInterface::class.java,
            ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD
        ).getItemKategori()
        req?.enqueue(object : Callback<KategoriItemResponse?> {
            override fun onResponse(call: Call<KategoriItemResponse?>, response: Response<KategoriItemResponse?>) {
                if (response.isSuccessful) {
                    val res = response.body()
                    val status = res != null && res.status == 1
                    if (status) {
                        val data = res!!.data
                        if (data != null && !data.isEmpty()) {
                            //insert data to viewmodel
                            kategoriItemVM.deleteAllData()
                            listData.clear()
                            if (res.data != null) {
                                for (i in res.data!!) {
                                    if (i.starrate != null && i.starrate != "") {
                                        // Normalises the rating to one decimal using the default
                                        // locale; for example "4.56" becomes "4.6". A missing
                                        // rating becomes "0", and a non-numeric value makes
                                        // toFloat throw.
                                        i.starrate = String.format("%.1f", i.starrate?.toFloat())
                                    } else {
                                        i.starrate = "0"
                                    }
                                    if (i.startotal == null || i.startotal == "") {
                                        i.startotal = "0"
                                    }

                                    // check whether this item is among the saved favorite places
                                    var join: Array<String?>
                                    var stringList: List<String?>
                                    var favoritePlaces: ArrayList<String?>
                                    var favorite: String? = null
                                    // Splits the favourite string on commas and looks for an exact
                                    // match with the item id; for example, "3,17" does not match
                                    // id 7.
                                    if (PreferenceHelper.getPlaceFavorite(this@DaftarPariwisataActivity) != null) {
                                        join = PreferenceHelper.getPlaceFavorite(this@DaftarPariwisataActivity)!!
                                            .split(",").toTypedArray()
                                        stringList = listOf(*join)
                                        favoritePlaces = ArrayList()
                                        favoritePlaces.addAll(stringList)
                                        for (items in favoritePlaces) {
                                            if (items == i.id.toString()) {
                                                favorite = items
                                                break
                                            }
                                        }
                                    }
                                    // The favourite flag is stored as 1 when a match was found and
                                    // 0 otherwise.
                                    val itemKategori = KategoriItemEntity(
                                        i.id, i.idkategori, i.image, i.title, if (favorite == null) 0 else 1,
                                        i.location, i.timeopen, i.timeclose, i.starrate, i.startotal, i.lat,
                                        i.lng
                                    )
                                    // Only items of the current category go to the adapter, while
                                    // every item is inserted into the view model.
                                    if (i.idkategori == idkategori) {
                                        listData.add(
                                            KategoriItemEntity(
                                                i.id,
                                                i.idkategori,
                                                i.image,
                                                i.title,
                                                if (favorite == null) 0 else 1,
                                                i.location,
                                                i.timeopen,
                                                i.timeclose,
                                                i.starrate,
                                                i.startotal,
                                                i.lat,
                                                i.lng
                                            )
                                        )
                                    }
                                    kategoriItemVM.insert(itemKategori)
                                }
                            }
                            kategoriItemAdapter.setData(listData)
                            rvItemKategori.visibility = View.VISIBLE
                        }
                    }
                    // The shimmer is hidden on any successful HTTP response, even when status is
                    // not 1 or data is empty; in those cases the list is not made visible here.
                    shimmer.visibility = View.GONE
                    shimmer.stopShimmer()
                } else handlerErrorResponse(this@DaftarPariwisataActivity, response.code())
                // The refresh spinner stops after every response, whether it succeeded or not.
                swipeToRefresh.isRefreshing = false
            }

            // A failed request leaves both the displayed list and the stored rows unchanged.
            override fun onFailure(call: Call<KategoriItemResponse?>, t: Throwable) {
                showToast("Network Failure")
                swipeToRefresh.isRefreshing = false
            }
        })
    }

    /**
     * A swipe refetches from the API when online, or reloads the stored rows for the current
     * category when offline.
     */
    override fun onRefresh() {
        loadService()
    }
}
