/*
 * Shows a map of category items (places) with two horizontal lists: categories on top and the
 * items of the selected category below. The category id comes from the launching intent, and items
 * come either from the network (getKategoriItem), which also rewrites the local store, or from the
 * local store through kategoriItemVM when offline. Each loaded list goes to kategoriItemAdapter
 * and, once mapReady is true, to customMarker, which draws one image marker per item.
 * extraMarkerInfo links each marker to its entity, hashMapBitmap caches item images by id, and
 * markerBefore/dataMarkerBefore hold the selection that onMarkerClick swaps. Location comes from a
 * GoogleApiClient connected in onStart; onConnected reads the last location or starts updates and
 * centers the camera. Favorites are kept as a comma-separated id string in PreferenceHelper and
 * posted whole to the server.
 */
package com.lorratia.lunpia.activity

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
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
import com.lorratia.lunpia.helper.createDrawableFromView
import com.lorratia.lunpia.helper.handlerErrorResponse
import com.lorratia.lunpia.helper.isNetworkAvailable
import com.lorratia.lunpia.helper.isValidContextForGlide
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.helper.RequestPermissionHelper
import com.lorratia.lunpia.listener.ItemByKategoriClickListener
import com.lorratia.lunpia.listener.ItemKategoriClickListener
import com.lorratia.lunpia.util.CustomActivity
import com.lorratia.lunpia.util.PermissionUtil
import com.lorratia.lunpia.viewmodel.KategoriItemVM
import com.lorratia.lunpia.viewmodel.KategoriVM
import com.rishabhharit.roundedimageview.RoundedImageView

import java.io.IOException


import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is itself the listener for the map, the location client, the permission helper,
 * view clicks and both adapters, so every callback works on the same fields below.
 */
class ExploreMapsActivity : CustomActivity(), OnMapReadyCallback,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, LocationListener, ActivityCompat.OnRequestPermissionsResultCallback,
    PermissionUtil.PermissionResultCallback, View.OnClickListener, ItemKategoriClickListener, ItemByKategoriClickListener,
    GoogleMap.OnMarkerClickListener {
    @BindView(R.id.cv_back)
    lateinit var cvBack: CardView

    @BindView(R.id.progressBar)
    lateinit var progressBar: ProgressBar

    @BindView(R.id.rvKategori)
    lateinit var rvKategori: RecyclerView

    @BindView(R.id.rvItemKategori)
    lateinit var rvItemKategori: RecyclerView

    @BindView(R.id.cv_my_loc)
    lateinit var cvMyLoc: CardView

    @BindView(R.id.cv_search)
    lateinit var cvSearch: CardView

    @BindView(R.id.cvDaftar)
    lateinit var cvDaftar: CardView

    /**
     * Filled only by getKategoriItem with items whose idkategori equals the current category;
     * cleared on each successful response that has data.
     */
    private val listData: ArrayList<KategoriItemEntity> = ArrayList()

    /**
     * Selected category id, used to filter both the local query and the network response and
     * passed on to DaftarPariwisataActivity. It stays null when the intent has no extras; if
     * extras exist without "id", Bundle.getInt gives 0.
     */
    private var idkategori: Int? = null
    /**
     * Icon URL of the selected category; customMarker loads it as the small icon inside every
     * marker.
     */
    private var urlKategori: String? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var linLayManagerItem: LinearLayoutManager? = null
    /**
     * Last device location from the fused provider; null until one is reported, in which case the
     * my-location button does nothing.
     */
    private var mLocation: Location? = null

    private var mMap: GoogleMap? = null
    private var mGoogleApiClient: GoogleApiClient? = null
    private var mLatitude: Double? = null
    private var mLongitude: Double? = null
    private var permissionUtil: PermissionUtil? = null
    private var isPermissionGranted: Boolean = false
    /**
     * Set at the end of onMapReady. customMarker and the camera moves in the location callbacks
     * run only after it is true, so a list that arrives earlier only fills the adapter.
     */
    private var mapReady = false
    /**
     * Keeps onLocationChanged from requesting the map more than once per activity instance.
     */
    private var cameraMove = false
    /**
     * Index of the initially selected category in the category list, read by the scroll runnable.
     */
    private var position = 0

    private var bitmapKategori: Bitmap? = null

    /**
     * The marker shown with the selected layout and its entity. customMarker sets them to the
     * first item's marker when its image loads, and onMarkerClick replaces them.
     */
    private var markerBefore: Marker? = null
    private var dataMarkerBefore: KategoriItemEntity? = null
    /**
     * Koin resolves these lazily on first access.
     */
    private val kategoriVM: KategoriVM by inject()
    private val kategoriAdapter: KategoriAdapter by inject()
    private val kategoriItemVM: KategoriItemVM by inject()
    private val kategoriItemAdapter: KategoriItemAdapter by inject()

    private val TAG = "ExploreMapsActivity"
    /**
     * Created during construction of the activity on the main thread, so the posted scroll runs on
     * the main looper.
     */
    private val handler = Handler()

    /**
     * Views are bound before initView, which uses the bound RecyclerViews. onGps checks the
     * granted state itself, so on a first run without permission it does nothing here and runs
     * again from onRequestPermissionsResult.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_explore_maps)
        ButterKnife.bind(this)
        if (intent.extras != null) {
            idkategori = intent.extras!!.getInt("id")
        }
        initView()
        initListener()
        permissionUtil = PermissionUtil(this)
        permissionUtil?.checkPermission(RequestPermissionHelper.requestLocationPermission(), 1)
        onGps()

    }

    /**
     * Builds the first location client (connected later in onStart), asks for the map
     * asynchronously, wires both lists, loads items and schedules the category scroll.
     */
    private fun initView() {
        //mapview
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API).build()

        getSystemService(LOCATION_SERVICE)
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.maps) as SupportMapFragment?
        if (mapFragment != null) {
            // A NullPointerException here is only logged; the map then never becomes ready from
            // this call.
            try {
                mapFragment.getMapAsync(this)
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }

        linearLayoutManager =
            LinearLayoutManager(this@ExploreMapsActivity, LinearLayoutManager.HORIZONTAL, false)
        rvKategori.layoutManager = linearLayoutManager
        rvKategori.adapter = kategoriAdapter
        // Marks the category whose id matches idkategori as clicked and records its index and icon
        // URL. For example, with ids [3, 5, 8] and idkategori 8, position becomes 2 and
        // urlKategori takes the icon of the entity with id 8.
        kategoriVM.getDataViewMaps().observeOnce {
            it?.forEachIndexed { index, kategoriEntity ->
                if (kategoriEntity.id == idkategori) {
                    kategoriEntity.click = true
                    position = index
                    urlKategori = kategoriEntity.icon
                }
                kategoriAdapter.setData(it)
            }
        }

        linLayManagerItem = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvItemKategori.layoutManager = linLayManagerItem
        rvItemKategori.adapter = kategoriItemAdapter

        loadService()
        // The delay gives the observer above time to set position; if the categories arrive after
        // 1500 ms, position is still 0 and nothing scrolls.
        handler.postDelayed(scroll, 1500)
    }

    /**
     * onClick tells the bound cards apart by comparing the clicked view with each field, so every
     * card must be registered here to react.
     */
    private fun initListener() {
        cvBack.setOnClickListener(this)
        cvMyLoc.setOnClickListener(this)

        kategoriAdapter.setClickListener(this)

        kategoriItemAdapter.setClickListener(this)

        cvSearch.setOnClickListener(this)
        cvDaftar.setOnClickListener(this)
    }

    /**
     * Online, items come from the network, which also refreshes the local store. Offline, the
     * no-internet sheet is shown and the cached items of the current category are read once. The
     * progress bar is hidden only when that cached list is non-empty, so an empty cache leaves it
     * visible.
     */
    private fun loadService() {
        if (isNetworkAvailable(this)) {
            getKategoriItem()

        } else {
            bottomSheetNoInternet()
            kategoriItemVM.getDataByKategori(idkategori).observeOnce {
                it?.let { list ->
                    kategoriItemAdapter.setData(list)
                    if (list.isNotEmpty()) {
                        progressBar.visibility = View.GONE
                        if (mapReady) {
                            customMarker(list)
                        }
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            cvBack -> {
                onBackPressed()
            }
            cvMyLoc -> {
                // Nothing happens until a location is known; it zooms to 15, closer than the 13
                // used when the location first arrives.
                if (mLocation != null) {
                    val latitude: Double = mLocation!!.latitude
                    val longitude: Double =
                        mLocation!!.longitude
                    val latLng = LatLng(latitude, longitude)
                    mMap?.moveCamera(CameraUpdateFactory.newLatLng(latLng))
                    mMap?.animateCamera(CameraUpdateFactory.zoomTo(15F))
                }
            }
            cvSearch -> {
                bottomSheetSearch()
            }
            cvDaftar -> {
                // Assigning intent goes through setIntent, so the activity's own intent is
                // replaced by this one.
                intent = Intent(
                    this, DaftarPariwisataActivity::class.java
                )
                intent.putExtra("id", idkategori)
                // Request code 1 is the one onActivityResult handles, reloading the item list on
                // RESULT_OK.
                startActivityForResult(intent, 1)
            }
        }
    }

    /**
     * Switches category using only the local store, not the network. It marks the new category
     * clicked, reloads that category's items, and redraws markers when the map is ready.
     */
    override fun onClickKategori(view: View?, position: Int, data: KategoriEntity) {
        idkategori = data.id
        urlKategori = data.icon
        kategoriVM.getDataViewMaps().observeOnce {
            it?.forEachIndexed { index, kategoriEntity ->
                if (kategoriEntity.id == idkategori) {
                    kategoriEntity.click = true
                }
                kategoriAdapter.setData(it)
            }
        }
        kategoriItemVM.getDataByKategori(idkategori).observeOnce {
            it?.let { list ->
                kategoriItemAdapter.setData(list)
                if (mapReady) {
                    customMarker(list)
                }
            }
        }
    }

    /**
     * Uses request code 1, so returning with RESULT_OK refreshes the item list through
     * onActivityResult.
     */
    override fun onClickItemKategori(view: View?, position: Int, data: KategoriItemEntity) {
        intent = Intent(
            this,
            DetailActivity::class.java
        )
        intent.putExtra("id", data.id)
        intent.putExtra("detail", 0)
        startActivityForResult(intent, 1)
    }


    /**
     * Only the adapter is refreshed here; the markers on the map are not redrawn.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == RESULT_OK) {
            kategoriItemVM.getDataByKategori(idkategori).observeOnce {
                it?.let { list ->
                    kategoriItemAdapter.setData(list)
                }
            }
        }
    }

    /**
     * Offline, only the no-internet sheet is shown and nothing is saved. Online, it updates the
     * local favorite flag, refreshes the list, rewrites the stored comma list and posts the whole
     * list with the user id.
     */
    fun updateSaveFavorite(id: Int?, save: Int?) {
        if (isNetworkAvailable(this)) {
            kategoriItemVM.updateDataFavorite(id, save)
            kategoriItemVM.getDataByKategori(idkategori).observeOnce {
                it?.let { list ->
                    kategoriItemAdapter.setData(list)
                }
            }
            // For a save, the id is appended: a stored "4,9" with id 12 becomes "4,9,12". A stored
            // "0", null or "" is replaced by just "12".
            if (save == 1) {
                if (PreferenceHelper.getPlaceFavorite(this) != "0"
                    && PreferenceHelper.getPlaceFavorite(this) != null && PreferenceHelper.getPlaceFavorite(
                        this
                    ) != ""
                ) {
                    val newresult = String.format(
                        "%s,%s",
                        PreferenceHelper.getPlaceFavorite(this).toString(),
                        id.toString()
                    )
                    PreferenceHelper.setPlaceFavorite(this, newresult)
                } else {
                    PreferenceHelper.setPlaceFavorite(this, "$id")
                }
            } else {
                // For an unsave, every token equal to the id is dropped: "4,9,12" without 9
                // becomes "4,12". Tokens are compared whole, so removing 1 leaves 12.
                var result = PreferenceHelper.getPlaceFavorite(this)?.split(",")
                result = result?.filter { it != id.toString() }
                PreferenceHelper.setPlaceFavorite(this, "" + result?.joinToString(","))
            }
            // The server receives the full stored list after this change, not just the one id.
            postFavorite(
                PreferenceHelper.getPlaceFavorite(this).toString(),
                PreferenceHelper.getIdUser(this).toString()
            )
        } else {
            bottomSheetNoInternet()
        }
    }

    /**
     * Acts only when both fine and coarse location are granted. When Play services are
     * unavailable, checkPlayServices may show its own dialog and the location settings screen is
     * opened as well.
     */
    private fun onGps() {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            if (checkPlayServices()) {
                // Replaces the client created in initView, which is disconnected and not connected
                // again from here.
                if (!isLocationEnabled()) {
                    buildGoogleApiClient()
                }
            } else {
                intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivity(intent)
            }
        }
    }

    /**
     * Connecting here triggers onConnected each time the activity becomes visible again.
     */
    override fun onStart() {
        super.onStart()
        if (mGoogleApiClient != null) {
            mGoogleApiClient!!.connect()
        }
    }

    /**
     * Disconnecting stops callbacks while the activity is hidden; onStart reconnects the same
     * client.
     */
    override fun onStop() {
        super.onStop()
        if (mGoogleApiClient != null && mGoogleApiClient!!.isConnected) {
            mGoogleApiClient!!.disconnect()
        }
    }

    /**
     * Only positions above 2 are scrolled, and the selected category is placed at the left edge
     * with zero offset.
     */
    private val scroll = Runnable {
        if (position > 2) {
            linearLayoutManager?.scrollToPositionWithOffset(position, 0)
        }
    }

    /**
     * Applies the night style from the raw resource only under night mode. setMapStyle returns
     * false when the style cannot be parsed, which is only logged; other modes keep the default
     * style.
     */
    private fun setMapsTheme(googleMap: GoogleMap?) {
        val nightModeFlags = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        when (nightModeFlags) {
            Configuration.UI_MODE_NIGHT_YES -> try {
                val success = googleMap?.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                        this,
                        R.raw.maps_night_mode
                    )
                )
                if (!success!!) {
                    Log.e(TAG, "Style parsing failed.")
                }
            } catch (e: Resources.NotFoundException) {
                Log.e(TAG, "Can't find style. Error: ", e)
            }

            Configuration.UI_MODE_NIGHT_NO -> Log.d(TAG, "UI_MODE_NIGHT_NO")
            Configuration.UI_MODE_NIGHT_UNDEFINED -> Log.d(TAG, "UI_MODE_NIGHT_UNDEFINED")
        }
    }

    /**
     * This may run twice: once from initView and again after the first location update, and each
     * run reapplies style and camera. The camera goes to the known location at zoom 13, otherwise
     * to fixed fallback coordinates at zoom 12. This method does not call customMarker, so markers
     * are added only by later calls to it.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        setMapsTheme(googleMap)
        googleMap.uiSettings.isMyLocationButtonEnabled = false
        googleMap.uiSettings.isMapToolbarEnabled = false
        googleMap.uiSettings.isCompassEnabled = false
        mMap = googleMap
        if (mLocation != null) {
            val latLng = LatLng(
                mLocation!!.latitude,
                mLocation!!.longitude
            )
            mMap?.moveCamera(CameraUpdateFactory.newLatLng(latLng))
            mMap?.animateCamera(CameraUpdateFactory.zoomTo(13F))
        } else {
            val latitude: Double = -6.9843281
            val longitude = 110.4071145
            val latLng = LatLng(latitude, longitude)
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12.0f))
        }
        mapReady = true
    }

    /**
     * Clicking the marker that is already selected changes nothing. Otherwise the item list
     * scrolls to the clicked item, and both the old selection and the clicked marker are removed
     * and added again: the old one with the unselect layout and the clicked one with the select
     * layout. Returning false keeps the map's default marker-click behavior.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        // Markers are only found here if they were added by this class and stored in
        // extraMarkerInfo.
        val data = extraMarkerInfo[marker]
        try {
            if (marker != markerBefore) {
                // The scroll happens when the local query delivers, independently of the marker
                // rebuild below.
                kategoriItemVM.getDataByKategori(idkategori).observeOnce {
                    it?.forEachIndexed { index, kategoriItemEntity ->
                        if (kategoriItemEntity.id == data?.id) {
                            linLayManagerItem?.scrollToPositionWithOffset(index, 0)
                        }
                    }
                }
                // Custom marker before
                // remove unselect
                extraMarkerInfo.remove(markerBefore)
                markerBefore?.remove()

                // remove select
                extraMarkerInfo.remove(marker)
                marker.remove()

                //custom marker select
                val markerView1 =
                    (this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                        R.layout.marker_select,
                        null
                    )
                //custom marker unselect
                val markerViewGradient2 =
                    (this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                        R.layout.marker_unselect,
                        null
                    )
                val image =
                    markerView1.findViewById<RoundedImageView>(R.id.imageMarker)
                val iconMarker = markerView1.findViewById<ImageView>(R.id.iconMarker)

                val image2 =
                    markerViewGradient2.findViewById<RoundedImageView>(R.id.imageMarker)
                val iconMarker2 = markerViewGradient2.findViewById<ImageView>(R.id.iconMarker)

                mMap?.setOnMarkerClickListener(this)

                // bitmapKategori is set by a finished category-icon load in customMarker, and is
                // null until then. Both rebuilt markers reuse that one shared icon.
                iconMarker.setImageBitmap(bitmapKategori)
                iconMarker2.setImageBitmap(bitmapKategori)

                // The image comes from the cache that customMarker fills on each finished image
                // load; an id with no cached image sets a null bitmap.
                image2.setImageBitmap(hashMapBitmap[dataMarkerBefore?.id])
                // The view is rendered to a bitmap only after both images are set, so the marker
                // icon shows them.
                val bmGradi = createDrawableFromView(this, markerViewGradient2)
                val marker2 = mMap?.addMarker(
                    MarkerOptions()
                        .position(
                            LatLng(
                                dataMarkerBefore?.lat!!.toDouble(),
                                dataMarkerBefore?.lng!!.toDouble()
                            )
                        )
                        .icon(BitmapDescriptorFactory.fromBitmap(bmGradi))
                )
                // Records the re-added marker so a later click on it finds its entity; the old
                // Marker objects were already removed above.
                extraMarkerInfo[marker2] = dataMarkerBefore

                image.setImageBitmap(hashMapBitmap[data?.id])
                val bmSelect = createDrawableFromView(this, markerView1)
                val markerSelect = mMap?.addMarker(
                    MarkerOptions()
                        .position(LatLng(data?.lat?.toDouble()!!, data.lng?.toDouble()!!))
                        .icon(BitmapDescriptorFactory.fromBitmap(bmSelect))
                )
                // The NullPointerException catch below also covers a null previous or clicked
                // entity reaching the `!!` calls.
                extraMarkerInfo[markerSelect] = data

                // Recording the new selection makes the equality check above ignore further clicks
                // on it.
                markerBefore = markerSelect
                dataMarkerBefore = data
            }
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Keys are nullable because addMarker returns null when mMap is null. hashMapBitmap maps item
     * id to its downloaded image and is reused across category changes and by onMarkerClick.
     */
    private var extraMarkerInfo = HashMap<Marker?, KategoriItemEntity?>()
    private var hashMapBitmap = HashMap<Int?, Bitmap>()
    /**
     * Clears the map, then for each item inflates a marker layout (the select layout for index 0,
     * unselect for the rest) and starts two Glide loads. A marker is added only when that item's
     * own image finishes, so markers appear in load order, not list order. An item whose image
     * fails to load gets no marker, since SimpleTarget's onResourceReady is not called on failure.
     */
    private fun customMarker(listData: List<KategoriItemEntity>) {
        mMap?.clear()
        listData.forEachIndexed { index, model ->
            if (listData.isNotEmpty()) {
                //init view layout marker
                val markerView =
                    if (index == 0) {
                        (this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                            R.layout.marker_select,
                            null
                        )
                    } else {
                        (this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                            R.layout.marker_unselect,
                            null
                        )
                    }
                val imageMarker =
                    markerView.findViewById<RoundedImageView>(R.id.imageMarker)
                val iconMarker = markerView.findViewById<ImageView>(R.id.iconMarker)

                mMap?.setOnMarkerClickListener(this)

                //generate image marker kategori
                val options = RequestOptions()
                    .placeholder(R.drawable.ic_baseline_fiber)
                    .error(R.drawable.ic_baseline_fiber)

                // Loads start only when the helper accepts this activity as a Glide context.
                if (isValidContextForGlide(this)) {
                    Glide.with(this)
                        .asBitmap()
                        .load(urlKategori)
                        .apply(options)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                // The category icon load and the item image load run
                                // independently. The marker bitmap is rendered when the item image
                                // arrives, so it shows whatever the icon view holds at that
                                // moment.
                                iconMarker.setImageBitmap(resource)
                                bitmapKategori = resource
                            }

                        })
                }

                //generate image object
                val options2 = RequestOptions()
                    .placeholder(R.drawable.no_image)
                    .error(R.drawable.no_image)


                if (isValidContextForGlide(this)) {
                    Glide.with(this)
                        .asBitmap()
                        .load(model.image)
                        .apply(options2)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                try {
                                    imageMarker.setImageBitmap(resource)
                                    // Cached by item id so onMarkerClick can rebuild this marker
                                    // without loading the image again.
                                    hashMapBitmap[model.id] = resource
                                    val markerBitmap = createDrawableFromView(
                                        this@ExploreMapsActivity,
                                        markerView
                                    )
                                    // Adding Marker
                                    val marker = mMap?.addMarker(
                                        MarkerOptions()
                                            .position(
                                                LatLng(
                                                    model.lat!!.toDouble(),
                                                    model.lng!!.toDouble()
                                                )
                                            )
                                            .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
                                    )

                                    extraMarkerInfo[marker] = model

                                    // The first item's marker becomes the initial selection,
                                    // matching the select layout it was inflated with.
                                    if (index == 0) {
                                        markerBefore = marker
                                        dataMarkerBefore = model
                                    }
                                } catch (e: OutOfMemoryError) {
                                    e.printStackTrace()
                                    // On OutOfMemoryError the downloaded bitmap is recycled; it
                                    // was already put into hashMapBitmap above.
                                    resource.recycle()
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }
                            }

                        })
                }

            }
        }
    }

    /**
     * The early return happens only when both permissions are denied, so coarse alone is enough to
     * continue. It reads the last location, and if there is none it requests updates; otherwise it
     * centers the camera at zoom 13 when the map is ready.
     */
    override fun onConnected(arg0: Bundle?) {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        mLocation = if (mGoogleApiClient == null) null else
            LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient)
        // When the map is not ready yet this does nothing, and onMapReady does not turn the
        // my-location layer on.
        mMap?.setMyLocationEnabled(true)
        if (mLocation == null) {
            startLocationUpdates()
        }
        if (mLocation != null) {
            mLatitude = mLocation!!.latitude
            mLongitude = mLocation!!.longitude

            if (mapReady) {
                val latLng = LatLng(
                    mLocation!!.latitude,
                    mLocation!!.longitude
                )
                mMap?.moveCamera(CameraUpdateFactory.newLatLng(latLng))
                mMap?.animateCamera(CameraUpdateFactory.zoomTo(13F))
            }

        } else {
            if (applicationContext != null) {
                Log.d(TAG, "onConnected: Location not found")
            }
        }
    }

    /**
     * Reconnects at once on any suspension cause.
     */
    override fun onConnectionSuspended(arg0: Int) {
        if (mGoogleApiClient != null) mGoogleApiClient!!.connect()
    }

    override fun onConnectionFailed(connectResult: ConnectionResult) {
        Log.i(TAG, "onConnectionFailed : " + connectResult.errorCode)
    }

    /**
     * The passed location is not used; the last location is read again from the client. The first
     * update asks for the map again so onMapReady recenters on mLocation, and cameraMove limits
     * this to once.
     */
    override fun onLocationChanged(location: Location) {
        mLocation =
            if (mGoogleApiClient == null) null else LocationServices.FusedLocationApi.getLastLocation(
                mGoogleApiClient
            )
        if (mLocation != null) {
            mLatitude = mLocation!!.latitude
            mLongitude = mLocation!!.longitude
        }
        if (!cameraMove) {
            val mapFragment =
                supportFragmentManager.findFragmentById(R.id.maps) as SupportMapFragment?
            if (mapFragment != null) {
                try {
                    mapFragment.getMapAsync(this)
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }
            }
            cameraMove = true
        }
    }

    /**
     * Asks for high-accuracy updates every 5 s, at most one every 2 s, delivered to
     * onLocationChanged. It is called from onConnected, so the client is connected when the
     * request is made.
     */
    private fun startLocationUpdates() {
        val mLocationRequest: LocationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(5000)
            .setFastestInterval(2000)

        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        mLocation =
            if (mGoogleApiClient == null) null else LocationServices.FusedLocationApi.getLastLocation(
                mGoogleApiClient
            )

        if (mGoogleApiClient != null) {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient,
                mLocationRequest,
                this
            )
        }

        if (mLocation != null && mapReady) {
            val latLng = LatLng(
                mLocation!!.latitude,
                mLocation!!.longitude
            )
            mMap?.moveCamera(CameraUpdateFactory.newLatLng(latLng))
            mMap?.animateCamera(CameraUpdateFactory.zoomTo(13F))
        }
    }

    /**
     * Returns true only for SUCCESS. For a user-resolvable error it shows a dialog under
     * PLAY_SERVICES_REQUEST and still returns false.
     */
    private fun checkPlayServices(): Boolean {
        val googleAPI: GoogleApiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = googleAPI.isGooglePlayServicesAvailable(this)
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(resultCode)) {
                val dialog: Dialog? = googleAPI.getErrorDialog(
                    this,
                    resultCode,
                    ConstantValue.PLAY_SERVICES_REQUEST
                )
                dialog?.show()
            }
            return false
        }
        return true
    }

    /**
     * True when either the GPS or the network provider is enabled.
     */
    private fun isLocationEnabled(): Boolean {
        val locationManager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

    }

    /**
     * Disconnects the current client, builds and connects a new one, then checks the location
     * settings with a 10 s / 5 s high-accuracy request. Only RESOLUTION_REQUIRED is acted on, by
     * showing the system dialog under REQUEST_CHECK_SETTINGS; other status codes are ignored.
     */
    @Synchronized
    fun buildGoogleApiClient() {
        mGoogleApiClient?.disconnect()
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API).build()
        mGoogleApiClient!!.connect()

        val locationRequest: LocationRequest = LocationRequest()
        locationRequest.interval = 10000
        locationRequest.fastestInterval = 5000
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        val locationSettingRequest = if (mGoogleApiClient == null) null
        else LocationServices.SettingsApi
            .checkLocationSettings(
                mGoogleApiClient, builder.build()
            )

        locationSettingRequest?.setResultCallback(object : ResultCallback<LocationSettingsResult> {
            override fun onResult(locationSettingsResult: LocationSettingsResult) {
                when (locationSettingsResult.status.statusCode) {
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->
                        // Location Setting is not satisfied. But, the dialog can be shown here
                        try {
                            locationSettingsResult.status.startResolutionForResult(
                                this@ExploreMapsActivity,
                                ConstantValue.REQUEST_CHECK_SETTINGS
                            )
                        } catch (e: IntentSender.SendIntentException) {
                            e.printStackTrace()
                        }
                }
            }
        })
    }

    /**
     * These PermissionUtil callbacks only log; PermissionGranted also sets isPermissionGranted.
     */
    override fun NeverAskAgain(request_code: Int) {
        Log.i(TAG, "PERMISSION NEVER ASK AGAIN")
    }

    override fun PartialPermissionGranted(request_code: Int, granted_permissions: ArrayList<String>?) {
        Log.i(TAG, "PERMISSION PARTIAL GRANTED")

    }

    override fun PermissionGranted(request_code: Int) {
        Log.i(TAG, "PERMISSION GRANTED")
        isPermissionGranted = true

    }

    override fun PermissionDenied(request_code: Int) {
        Log.i(TAG, "PERMISSION DENIED")
    }

    /**
     * PermissionUtil receives the result first. For request 1, onGps runs again only when the
     * first two results are both granted. An interrupted request has no results.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        permissionUtil?.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            1 -> {
                if (grantResults.size >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED
                ) {
                    onGps()
                    // A client that connected before the grant returned early in onConnected.
                    if (mGoogleApiClient?.isConnected == true) onConnected(null)
                }
            }
        }
    }

    /**
     * Fetches items for all categories with the credentials from ConstantValue. On status 1 with
     * non-empty data, it clears the local table, normalizes each item, marks favorites, inserts
     * every item and keeps the current category's items in listData for the adapter and markers. A
     * non-1 status or empty data leaves the store and lists unchanged, and the progress bar is
     * hidden on every outcome.
     */
    private fun getKategoriItem() {
        val call: Call<KategoriItemResponse>? =
            ServiceGenerator.createService(
                ServiceInterface::class.java, ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD
            ).getItemKategori()
        call?.enqueue(object : Callback<KategoriItemResponse> {
            override fun onResponse(
                call: Call<KategoriItemResponse>,
                response: Response<KategoriItemResponse>
            ) {
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null) {
                        if (body.status == 1) {
                            if (!body.data.isNullOrEmpty()) {
                                kategoriItemVM.deleteAllData()
                                listData.clear()
                                body.data?.forEach {
                                    // Formats the rating to one decimal with the default locale:
                                    // "4.666" becomes "4.7", and the separator may be a comma. A
                                    // null or empty rating becomes "0".
                                    if (it.starrate != null && it.starrate != "") {
                                        it.starrate = String.format("%.1f", it.starrate!!.toFloat())
                                    } else
                                        it.starrate = "0"

                                    if (it.startotal == null || it.startotal == "")
                                        it.startotal = "0"

                                    // Compares whole tokens of the stored list with the id: with
                                    // "4,12" stored, id 12 gives "1" and id 1 gives "0".
                                    var favStatus: String? = null
                                    val result =
                                        PreferenceHelper.getPlaceFavorite(this@ExploreMapsActivity)
                                            ?.split(",")
                                    if (result != null) {
                                        for (deffavorite in result) {
                                            if (deffavorite == it.id.toString()) {
                                                favStatus = deffavorite
                                                break
                                            }
                                        }
                                    }
                                    val checkFavorite: String = if (favStatus != null) {
                                        "1"
                                    } else {
                                        "0"
                                    }
                                    // This copy is stored locally for every category; the separate
                                    // copy below goes to listData only for the current category.
                                    val itemKategori = KategoriItemEntity(
                                        it.id,
                                        it.idkategori,
                                        it.image,
                                        it.title,
                                        checkFavorite.toInt(),
                                        it.location,
                                        it.timeopen,
                                        it.timeclose,
                                        it.starrate,
                                        it.startotal,
                                        it.lat,
                                        it.lng
                                    )

                                    if (it.idkategori == idkategori) {
                                        listData.add(
                                            KategoriItemEntity(
                                                it.id,
                                                it.idkategori,
                                                it.image,
                                                it.title,
                                                checkFavorite.toInt(),
                                                it.location,
                                                it.timeopen,
                                                it.timeclose,
                                                it.starrate,
                                                it.startotal,
                                                it.lat,
                                                it.lng
                                            )
                                        )
                                    }
                                    // Since the table was cleared above, the local store ends up
                                    // holding exactly this response.
                                    kategoriItemVM.insert(itemKategori)
                                }
                                kategoriItemAdapter.setData(listData)
                                if (mapReady) {
                                    customMarker(listData)
                                }
                            }
                        }
                    }
                } else {
                    handlerErrorResponse(this@ExploreMapsActivity, response.code())
                }
                progressBar.visibility = View.GONE
            }

            override fun onFailure(call: Call<KategoriItemResponse>, t: Throwable) {
                showToast("Network Failure")
                progressBar.visibility = View.GONE
            }

        })
    }

    /**
     * Sends the full favorite list and the user id. Success is only logged, an error code goes to
     * handlerErrorResponse and a failure shows a toast; the local favorite state is not rolled
     * back in any case.
     */
    private fun postFavorite(favorite: String, iduser: String) {
        val call: Call<DefaultResponse>? =
            ServiceGenerator.createService(
                ServiceInterface::class.java, ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD
            ).saveFavorite(favorite, iduser)
        call?.enqueue(object : Callback<DefaultResponse> {
            override fun onResponse(
                call: Call<DefaultResponse>,
                response: Response<DefaultResponse>
            ) {
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null) {
                        if (body.status == 1) {
                            Log.d(TAG, "onResponse: Save Success")
                        }
                    }
                } else {
                    handlerErrorResponse(this@ExploreMapsActivity, response.code())
                }
            }

            override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                showToast("Network Failure")
            }

        })
    }
}
