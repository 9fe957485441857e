/*
 * Shows the user's saved places, grouped by a horizontal row of categories above a vertical list
 * of items. On start and on each swipe-to-refresh, the list is fetched from the server when the
 * network is available; that response rebuilds the local cache through KategoriItemVM. Offline,
 * the list is read from that cache instead. The selected category lives in idkategori, where 0
 * means all categories, and every reload picks either the all-favourites query or the per-category
 * query from it. Toggling a favourite updates the local data, rewrites a comma-separated id list
 * kept in preferences and posts that whole list with the user id.
 */
package com.lorratia.lunpia.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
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
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SaveFavoriteActivity: CustomActivity(),ItemKategoriClickListener,ItemByKategoriClickListener,SwipeRefreshLayout.OnRefreshListener {

    private val kategoriVM by inject<KategoriVM>()
    private val kategoriAdapter by inject<KategoriAdapter>()
    private val kategoriItemVM by inject<KategoriItemVM>()
    private val kategoriItemAdapter by inject<KategoriItemAdapter>()

    private val TAG = "SaveFavoriteActivity"

    @BindView(R.id.img_back)
    lateinit var imgBack: ImageView
    @BindView(R.id.title_toolbar)
    lateinit var titleToolbar: TextView
    @BindView(R.id.rv_kategori)
    lateinit var rvKategori: RecyclerView
    @BindView(R.id.rv_item_kategori)
    lateinit var rvItemKategori: RecyclerView
    @BindView(R.id.shimmer)
    lateinit var shimmer: ShimmerFrameLayout
    @BindView(R.id.img__no_save)
    lateinit var imgNoSave: ImageView
    @BindView(R.id.swipeToRefresh)
    lateinit var swipeToRefresh: SwipeRefreshLayout

    /**
     * Selected category id. 0 stands for all categories and is the starting value, so the first
     * load shows every favourite.
     */
    private var idkategori:Int? = 0

    /**
     * Reused buffer for the server response's items that pass the category filter. It is cleared
     * before each fill, so items from an earlier refresh never carry over.
     */
    private val listData = ArrayList<KategoriItemEntity>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setThemeTextStatusBar(this)
        setContentView(R.layout.activity_save_favorite)
        ButterKnife.bind(this)

        // initView attaches the adapters and starts the first load. initListener runs afterwards,
        // so the click and refresh listeners are wired only once the adapters are already set on
        // their lists.
        initView()
        initListener()
    }

    private fun initView(){
        titleToolbar.text = getString(R.string.tersimpan)
        swipeToRefresh.setColorSchemeResources(R.color.colorPrimary)

        rvKategori.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        rvKategori.adapter = kategoriAdapter
        // Marks the category with id 0 as selected, which matches the starting idkategori so the
        // row and the list agree on first display.
        observeOnce(kategoriVM.getDataViewFavorite()){
            it?.forEach { entity ->
                entity.click = entity.id == 0
                kategoriAdapter.setData(it)
            }
        }

        kategoriItemAdapter.setItemViewType(1)
        rvItemKategori.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        rvItemKategori.adapter = kategoriItemAdapter
        loadService()
    }

    private fun initListener(){
        imgBack.setOnClickListener { onBackPressed() }
        kategoriAdapter.setClickListener(this)
        kategoriItemAdapter.setClickListener(this)
        swipeToRefresh.setOnRefreshListener(this)
    }


    /**
     * Stores the tapped category and reloads the list from the local cache with a filter that
     * matches it. Nothing is fetched from the server here.
     */
    override fun onClickKategori(view: View?, position: Int, data: KategoriEntity) {
        idkategori = data.id
        observeOnce(kategoriVM.getDataViewFavorite()){
            it?.forEach { entity ->
                if(entity.id == idkategori){
                    entity.click = true
                }
                kategoriAdapter.setData(it)
            }
        }
        // Id 0 means no filter, so every cached favourite is read; any other id reads only that
        // category's favourites. The empty-state image is shown exactly when the result is empty.
        if(idkategori == 0) {
            observeOnce(kategoriItemVM.getAllDataFavorite()){
                it?.let {
                    kategoriItemAdapter.setData(it)
                    if(it.isEmpty()) imgNoSave.visibility =View.VISIBLE
                    else imgNoSave.visibility = View.GONE
                }
            }
        }else{
            observeOnce(kategoriItemVM.getDataFavoriteByKategori(idkategori)){
                it?.let{
                    kategoriItemAdapter.setData(it)
                    if(it.isEmpty()) imgNoSave.visibility =View.VISIBLE
                    else imgNoSave.visibility = View.GONE
                }
            }
        }
    }

    override fun onClickItemKategori(view: View?, position: Int, data: KategoriItemEntity) {
        // DetailActivity receives the item id plus a "detail" flag of 0. Request code 1 is the
        // code onActivityResult checks for.
        intent = Intent(this,DetailActivity::class.java)
        intent.putExtra("id",data.id)
        intent.putExtra("detail",0)
        startActivityForResult(intent,1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A reload happens only when the detail screen finishes with RESULT_OK. The list is then
        // reread from the local cache under the current category filter.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            if(idkategori == 0) {
                observeOnce(kategoriItemVM.getAllDataFavorite()){
                    it?.let {
                        kategoriItemAdapter.setData(it)
                        if(it.isEmpty()) imgNoSave.visibility =View.VISIBLE
                        else imgNoSave.visibility = View.GONE
                    }
                }
            }else{
                observeOnce(kategoriItemVM.getDataFavoriteByKategori(idkategori)){
                    it?.let{
                        kategoriItemAdapter.setData(it)
                        if(it.isEmpty()) imgNoSave.visibility =View.VISIBLE
                        else imgNoSave.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Public entry point that takes an item id and a save flag, where 1 adds the item to
     * favourites and any other value removes it. Offline, nothing is changed and only the
     * no-internet sheet is shown.
     */
    fun updateSaveFavorite(id: Int?,save: Int?){
        when(isNetworkAvailable(this)){
            true->{
                // The local record is updated first, then the visible list is reloaded under the
                // current filter.
                kategoriItemVM.updateDataFavorite(id,save)
                if(idkategori == 0) {
                    observeOnce(kategoriItemVM.getAllDataFavorite()){
                        it?.let {
                            kategoriItemAdapter.setData(it)
                            if(it.isEmpty()) imgNoSave.visibility =View.VISIBLE
                            else imgNoSave.visibility = View.GONE
                        }
                    }
                }else{
                    observeOnce(kategoriItemVM.getDataFavoriteByKategori(idkategori)){
                        it?.let{
                            kategoriItemAdapter.setData(it)
                            if(it.isEmpty()) imgNoSave.visibility =View.VISIBLE
                            else imgNoSave.visibility = View.GONE
                        }
                    }
                }
                // The preference holds favourite ids as a comma-separated string. Removal splits
                // it, drops exact matches and rejoins: "3,7" with id 7 becomes "3". Adding appends
                // ",id" when a list already exists, so "3" with id 7 becomes "3,7". If the stored
                // value is "0", null or empty, it is replaced by the id alone.
                if(save!=1) PreferenceHelper.setPlaceFavorite(this, PreferenceHelper.getPlaceFavorite(this)?.split(",")?.filter { it!=id.toString() }?.joinToString(",").toString())
                else if(PreferenceHelper.getPlaceFavorite(this) != "0" && PreferenceHelper.getPlaceFavorite(this) != null && PreferenceHelper.getPlaceFavorite(this) != ""){
                    PreferenceHelper.setPlaceFavorite(this, String.format("%s,%s",PreferenceHelper.getPlaceFavorite(this).toString(),id.toString()))
                }else PreferenceHelper.setPlaceFavorite(this,id.toString())
                // The full id list is sent, not just the change, so the server receives the whole
                // favourite set for this user.
                postFavorite(PreferenceHelper.getPlaceFavorite(this).toString(),PreferenceHelper.getIdUser(this).toString())
            }
            else->{
                bottomSheetNoInternet()
            }
        }
    }

    /**
     * Fire-and-forget upload. A successful reply with status 1 is only logged, a non-2xx code goes
     * to handlerErrorResponse, and a transport failure shows a toast. The screen is not changed in
     * any of these cases.
     */
    private fun postFavorite(save: String,iduser: String){
        val service = ServiceGenerator.createService(ServiceInterface::class.java,
            ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD)

        service?.saveFavorite(save,iduser)?.enqueue(object: Callback<DefaultResponse>{
            override fun onResponse(call: Call<DefaultResponse>,response: Response<DefaultResponse>) {
                if (response.isSuccessful){
                    val status = response.body()?.status == 1
                    if(status) Log.d(TAG,"onResponse: Save Success")
                }else {
                    handlerErrorResponse(this@SaveFavoriteActivity, response.code())
                }
            }

            override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                showToast("Network Failure")
            }

        })

    }

    /**
     * Shared by the first load and swipe-to-refresh. Online, the work goes to getfavorite, which
     * updates the UI when its callback runs. Offline, the placeholder and refresh spinner are
     * cleared at once and the list comes from the local cache.
     */
    private fun loadService(){
        when(isNetworkAvailable(this)){
            true->{
                getfavorite()
            }
            false->{
                bottomSheetNoInternet()
                shimmer.visibility = View.GONE
                shimmer.stopShimmer()
                swipeToRefresh.isRefreshing = false
                if(idkategori == 0) {
                    observeOnce(kategoriItemVM.getAllDataFavorite()){
                        it?.let {
                            kategoriItemAdapter.setData(it)
                            if(it.isEmpty()) imgNoSave.visibility =View.VISIBLE
                            else {
                                // The item list is made visible only when cached data exists. When
                                // the cache is empty, only the empty-state image appears.
                                rvItemKategori.visibility = View.VISIBLE
                                imgNoSave.visibility = View.GONE
                            }
                        }
                    }
                }else{
                    observeOnce(kategoriItemVM.getDataFavoriteByKategori(idkategori)){
                        it?.let{
                            kategoriItemAdapter.setData(it)
                            if(it.isEmpty()) imgNoSave.visibility =View.VISIBLE
                            else {
                                rvItemKategori.visibility = View.VISIBLE
                                imgNoSave.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Requests all saved items for the stored user id. Only a response with status 1 and a
     * non-empty data list repopulates the cache and the list.
     */
    private fun getfavorite(){
        val service = ServiceGenerator.createService(ServiceInterface::class.java,
            ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD)

        service?.itemKategoriSave(PreferenceHelper.getIdUser(this).toString())?.enqueue(object : Callback<KategoriItemResponse>{
            override fun onResponse(call: Call<KategoriItemResponse>, response: Response<KategoriItemResponse>) {
                if(response.isSuccessful){
                    val status = response.body()?.status == 1
                    if(status){
                        if(!response.body()?.data.isNullOrEmpty()){
                            // The local cache is wiped and rebuilt from the items the server
                            // returns. An empty data list wipes it too and shows the empty-state
                            // image.
                            kategoriItemVM.deleteAllData()
                            listData.clear()
                            // Every favourite is cached locally; only those of the selected category are listed
                            response.body()?.data?.forEach {
                                // The rating is normalised to one decimal with the default locale,
                                // so "4" becomes "4.0". A null or empty rating becomes "0".
                                if (it.starrate != null && it.starrate != "") it.starrate = String.format("%.1f",it.starrate!!.toFloat())
                                else it.starrate = "0"
                                // A missing or empty rating count also defaults to "0" before the
                                // entity is built.
                                if (it.startotal == null || it.startotal == "") it.startotal = "0"

                                // Every entity is built with a save flag of 1, because everything
                                // this endpoint returns is a favourite.
                                val data = KategoriItemEntity(it.id, it.idkategori, it.image, it.title,1,it.location,it.timeopen,it.timeclose,it.starrate,it.startotal,it.lat,it.lng)
                                // Items are filtered by idkategori as it stands when the response
                                // arrives. A category tapped while the request is in flight
                                // therefore decides what is shown.
                                if(idkategori == 0) listData.add(KategoriItemEntity(it.id, it.idkategori, it.image, it.title,1,it.location,it.timeopen,it.timeclose,it.starrate,it.startotal,it.lat,it.lng))
                                else{
                                    if(it.idkategori == idkategori) listData.add(KategoriItemEntity(it.id, it.idkategori, it.image, it.title,1,it.location,it.timeopen,it.timeclose,it.starrate,it.startotal,it.lat,it.lng))
                                }
                                kategoriItemVM.insert(data)

                            }
                            // The adapter is given the filtered list, while the cache received
                            // every item through insert.
                            kategoriItemAdapter.setData(listData)
                            if(listData.isEmpty()) imgNoSave.visibility =View.VISIBLE
                            else imgNoSave.visibility = View.GONE
                        }else{
                            kategoriItemVM.deleteAllData()
                            kategoriItemAdapter.setData(emptyList())
                            imgNoSave.visibility = View.VISIBLE
                        }
                    }else imgNoSave.visibility = View.VISIBLE
                    // The list is revealed and the shimmer placeholder is removed only for
                    // successful HTTP responses. On an error code the placeholder stays in place.
                    rvItemKategori.visibility = View.VISIBLE
                    shimmer.visibility = View.GONE
                    shimmer.stopShimmer()
                }else{
                    handlerErrorResponse(this@SaveFavoriteActivity, response.code())
                }
                // The refresh spinner is cleared whether or not the response succeeded, so a
                // pull-to-refresh never stays spinning.
                swipeToRefresh.isRefreshing = false

            }

            override fun onFailure(call: Call<KategoriItemResponse>, t: Throwable) {
                showToast("Network Failure")
                // The shimmer is left running on a transport failure. Only the spinner is stopped
                // and a toast is shown.
                swipeToRefresh.isRefreshing = false

            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The shimmer animation runs only while the activity is resumed and is stopped again in
        // onPause. Its visibility is managed separately by the load paths.
        shimmer.startShimmer()
    }

    override fun onPause() {
        shimmer.stopShimmer()
        super.onPause()
    }

    override fun onRefresh() {
        // A pull-to-refresh takes the same network-or-cache path as the first load and keeps the
        // current category filter.
        loadService()
    }
}
