/*
 * Shows a map centred on one place passed in through the Intent, fetches the points near it from
 * the server, and shows them both as a list in a bottom sheet and as map markers. onCreate reads
 * the extras into detail, latPlace and lngPlace. It then sets up the views and map and starts
 * getNearby. Markers are drawn by customMarker only once the map is ready and nearby data has
 * arrived, and the mapReady flag decides which of onMapReady or getNearby makes that call.
 * Selection is shown by removing markers and adding them again with the select or unselect layout,
 * using beforeMarker, dataBeforeMarker and extraMarkerInfo. A GoogleApiClient connected in onStart
 * supplies the device location once location permission is held.
 */
package com.lorratia.lunpia.activity

import android.Manifest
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
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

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
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.Status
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
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lorratia.lunpia.R
import com.lorratia.lunpia.adapter.NearbyAdapter
import com.lorratia.lunpia.api.ServiceGenerator
import com.lorratia.lunpia.api.ServiceInterface
import com.lorratia.lunpia.api.model.MarkerNearbyModel
import com.lorratia.lunpia.api.response.DetailEventModel
import com.lorratia.lunpia.api.response.DetailPlaceModel
import com.lorratia.lunpia.api.response.NearbyModel
import com.lorratia.lunpia.api.response.NearbyResponse
import com.lorratia.lunpia.api.response.TicketMuseumModel
import com.lorratia.lunpia.constant.ConstantValue
import com.lorratia.lunpia.helper.RequestPermissionHelper
import com.lorratia.lunpia.helper.createDrawableFromView
import com.lorratia.lunpia.helper.handlerErrorResponse
import com.lorratia.lunpia.helper.isNetworkAvailable
import com.lorratia.lunpia.helper.isValidContextForGlide
import com.lorratia.lunpia.util.CustomActivity
import com.lorratia.lunpia.util.PermissionUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity registers itself as the map-ready callback, the client connection callbacks, the
 * fused location listener, the permission result receiver and the marker click listener, so all of
 * these callbacks arrive on this one object.
 */
class NearbyActivity : CustomActivity(), OnMapReadyCallback,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
    ActivityCompat.OnRequestPermissionsResultCallback, PermissionUtil.PermissionResultCallback,
    GoogleMap.OnMarkerClickListener {

    private val TAG = "NearbyActivity"
    /**
     * The bottom sheet holding the nearby list. initBSMapRute keeps it from staying hidden.
     */
    private var bsMapRoot: BottomSheetBehavior<*>? = null
    private var mGoogleApiClient: GoogleApiClient? = null
    /**
     * Last fused location, refreshed in onConnected, startLocationUpdates and onLocationChanged.
     * It stays null until the client has connected with permission granted.
     */
    private var mLocation:Location? = null
    private var mLatitude: Double? = null
    private var mLongitude: Double? = null
    /**
     * Becomes true on the first onLocationChanged, so the extra map request there runs only once.
     */
    private var cameraMove: Boolean = false
    /**
     * Only one of these three is filled, chosen by detail in onCreate.
     */
    private var dataTicketMuseum: TicketMuseumModel? = null
    private var dataEvent: DetailEventModel? = null
    private var dataPlace: DetailPlaceModel? = null
    var latPlace: String? = null
    var lngPlace: String? = null
    /**
     * 0 selects a place, 2 an event and 3 a museum ticket. Bundle.getInt returns 0 when the key is
     * missing, so a missing "detail" follows the place path.
     */
    private var detail: Int? = null

    /**
     * Null until onMapReady, so every use before then goes through ?. and does nothing.
     */
    var mMap: GoogleMap? = null
    /**
     * Set at the end of the first onMapReady and never reset.
     */
    private var mapReady: Boolean = false

    //adapter
    private val dataNearby = ArrayList<NearbyModel>()
    /**
     * Receives dataNearby after each successful fetch.
     */
    private var adapterNearby: NearbyAdapter? = null
    private var isPermissionGranted = false
    private var permissionUtil: PermissionUtil? = null

    /**
     * Links each drawn marker to its data so onMarkerClick can recover the name, icon and
     * position. Each marker removed elsewhere in this file is also removed from this map, so
     * lookups only ever hit live markers.
     */
    var extraMarkerInfo: HashMap<Marker?, MarkerNearbyModel?> = HashMap()
    /**
     * The currently selected marker, drawn with the select layout. dataBeforeMarker holds a copy
     * of its data, used to redraw it as unselected when another marker is chosen.
     */
    var beforeMarker: Marker? = null
    var dataBeforeMarker: MarkerNearbyModel? = null
    /**
     * The marker for the place this screen was opened for. It is set only after its icon loads in
     * customMarker, follows the place whenever its marker is redrawn, and is used by the
     * my-location card to return to it.
     */
    var firstMarker: Marker? = null
    /**
     * Data of the place marker, set together with firstMarker in customMarker. onMarkerClick
     * compares selections against it with ==, which calls equals on MarkerNearbyModel.
     */
    var dataFirstMarker: MarkerNearbyModel? = null

    /**
     * ButterKnife assigns these lateinit views in onCreate. Reading one before bind throws
     * UninitializedPropertyAccessException.
     */
    @BindView(R.id.cvBack)
    lateinit var cvBack : CardView
    @BindView(R.id.cvMyLoc)
    lateinit var cvMyLoc : CardView
    @BindView(R.id.rv_near_by)
    lateinit var rvNearBy: RecyclerView
    @BindView(R.id.fl_bottom)
    lateinit var flBottom: FrameLayout
    @BindView(R.id.progressBar1)
    lateinit var progressBar: ProgressBar
    @BindView(R.id.tv_place_bs)
    lateinit var tvPlaceBS: TextView


    /**
     * The order matters: bind must come before initView, which sets view text, and the extras must
     * be read before initView, which branches on detail.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nearby)
        ButterKnife.bind(this)
        val extras = intent.extras
        if (extras != null) {
            // The same "dataPlace" key holds a different Parcelable type for each detail value, so
            // detail must match what the caller put in.
            detail = extras.getInt("detail")
            if(detail == 0){
                dataPlace = extras.getParcelable("dataPlace")
                latPlace = dataPlace?.lat
                lngPlace = dataPlace?.lng
            }else if(detail == 2){
                dataEvent = extras.getParcelable("dataPlace")
                latPlace = dataEvent?.lat
                lngPlace = dataEvent?.lng
            }
            else if(detail == 3){
                dataTicketMuseum = extras.getParcelable("dataPlace")
                latPlace = dataTicketMuseum?.lat
                lngPlace = dataTicketMuseum?.lng
            }

        }

        initView()
        initBSMapRute()

        initListener()

        // Request code 1 here must match the check in onRequestPermissionsResult.
        permissionUtil = PermissionUtil(this)
        permissionUtil?.checkPermission(
            RequestPermissionHelper.requestLocationPermission(), 1
        )

        // Does nothing until both location permissions are held. On a first launch,
        // onRequestPermissionsResult calls it again after the grant.
        onGps()

        // Runs before the map is ready. getNearby draws markers if mapReady is already true when
        // the response arrives, and otherwise onMapReady draws them.
        getNearby()
    }

    /**
     * Sets the sheet title for the current detail, builds the location client, asks for the map
     * asynchronously and attaches the list adapter. For detail 3 the my-location card is hidden,
     * because customMarker draws no place marker for it.
     */
    private fun initView() {
        if(detail == 0){
            tvPlaceBS.text = String.format("%s %s", resources.getString(R.string.terdekat_dari), dataPlace?.namaWisata)
        }else if(detail == 2){
            tvPlaceBS.text = String.format("%s %s", resources.getString(R.string.terdekat_dari), dataEvent?.namaEvent)
        }
        else if(detail == 3){
            tvPlaceBS.text = String.format("%s %s", resources.getString(R.string.terdekat_dari), dataTicketMuseum?.nama_event)
            cvMyLoc.visibility = View.GONE
        }

        // Built here but not connected. onStart connects it, and that happens after onCreate
        // returns.
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build()

        getSystemService(Context.LOCATION_SERVICE)

        // findFragmentById can return null, hence the nullable cast. getMapAsync later calls
        // onMapReady on the main thread.
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.maps) as SupportMapFragment?
        mapFragment?.let {
            try{
                it.getMapAsync(this)
            }catch (e:NullPointerException){
                e.printStackTrace()
            }
        }

        adapterNearby = NearbyAdapter()
        rvNearBy.apply {
            // Vertical list, not reversed.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = adapterNearby
        }
    }

    /**
     * Back closes the screen. The my-location card selects the place marker again and moves the
     * camera back to the place.
     */
    private fun initListener() {
        cvBack.setOnClickListener {
            onBackPressed()
        }

        cvMyLoc.setOnClickListener {
            // When the place marker is already selected (or both markers are null), the tap does
            // nothing.
            if(firstMarker != beforeMarker){
                // Redraws the current selection as unselected and then the place marker as
                // selected, in place of its unselected one, matching onMarkerClick.
                // dataBeforeMarker and dataFirstMarker must be non-null, or the !! calls below
                // throw.
                extraMarkerInfo.remove(beforeMarker)
                beforeMarker?.remove()
                extraMarkerInfo.remove(firstMarker)
                firstMarker?.remove()
                // Sets the same listener again. Removing and re-adding markers does not need it.
                mMap?.setOnMarkerClickListener(this)

                //move marker sebelumnya
                val li = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // The marker selected up to now is redrawn with the unselect layout at its stored
                // position.
                val v = li.inflate(R.layout.marker_nearby_unselect, null)
                val markerImage = v.findViewById<ImageView>(R.id.image)
                markerImage.setImageBitmap(dataBeforeMarker?.icon)

                val btmp = createDrawableFromView(v)
                beforeMarker = mMap?.addMarker(
                    MarkerOptions()
                        .position(
                            LatLng(
                                dataBeforeMarker?.lat?.toDouble()!!,
                                dataBeforeMarker?.lng?.toDouble()!!
                            )
                        )
                        .icon(BitmapDescriptorFactory.fromBitmap(btmp))

                )

                extraMarkerInfo.put(
                    beforeMarker, MarkerNearbyModel(
                        dataBeforeMarker?.id,
                        dataBeforeMarker?.icon,
                        dataBeforeMarker?.kategori,
                        dataBeforeMarker?.nama,
                        dataBeforeMarker?.lat,
                        dataBeforeMarker?.lng
                    )
                )


                val layoutInflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // The place marker is then redrawn with the select layout, which shows its name
                // and category.
                val view = layoutInflater.inflate(R.layout.marker_nearby_select, null)
                val nama = view.findViewById<TextView>(R.id.nama)
                val kategori = view.findViewById<TextView>(R.id.kategori)
                val image = view.findViewById<ImageView>(R.id.image)
                image.setImageBitmap(dataFirstMarker?.icon)
                nama.text = dataFirstMarker?.nama
                kategori.text = dataFirstMarker?.kategori

                dataBeforeMarker = MarkerNearbyModel(
                    dataFirstMarker?.id,
                    dataFirstMarker?.icon,
                    dataFirstMarker?.kategori,
                    dataFirstMarker?.nama,
                    dataFirstMarker?.lat,
                    dataFirstMarker?.lng
                )

                //move marker terdekat
                val bmapLokasi = createDrawableFromView(view)
                beforeMarker = mMap?.addMarker(
                    MarkerOptions()
                        .position(
                            LatLng(
                                dataFirstMarker?.lat?.toDouble()!!,
                                dataFirstMarker?.lng?.toDouble()!!
                            )
                        )
                        .icon(BitmapDescriptorFactory.fromBitmap(bmapLokasi))
                )

                extraMarkerInfo.put(
                    beforeMarker, dataBeforeMarker
                )
                // The place marker is now both firstMarker and the selection, so a second tap on
                // the card does nothing.
                firstMarker = beforeMarker

                // Throws NullPointerException when the place coordinates are null.
                val latPlace = latPlace!!.toDouble()
                val lngPlace = lngPlace!!.toDouble()
                val latlngPlace = LatLng(latPlace, lngPlace)
                // The camera first centres on the place and then animates to zoom 15, closer than
                // the 13 used in onMapReady.
                mMap?.moveCamera(CameraUpdateFactory.newLatLng(latlngPlace))
                mMap?.animateCamera(CameraUpdateFactory.zoomTo(15f))
            }
        }
    }

    /**
     * Any drag that would hide the sheet is turned back into the collapsed state, so the list
     * always stays reachable.
     */
    private fun initBSMapRute() {
        bsMapRoot = BottomSheetBehavior.from(flBottom)
        bsMapRoot?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, state: Int) {
                if (state == BottomSheetBehavior.STATE_HIDDEN) {
                    bsMapRoot?.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })

        bsMapRoot?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Runs only when both fine and coarse permission are granted. When Play services are available
     * and neither provider is enabled, buildGoogleApiClient asks the user to turn location on.
     */
    private fun onGps() {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {

            //cek play service
            if (checkPlayServices()) {

                //cek gps menyala bawah map nya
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
     * Returns true only for SUCCESS. For an error the user can resolve, it also shows the Play
     * services dialog under PLAY_SERVICES_REQUEST. Either way, any failure returns false.
     */
    private fun checkPlayServices(): Boolean {
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(this)
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                val dialog = googleAPI.getErrorDialog(this, result, ConstantValue.PLAY_SERVICES_REQUEST)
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
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(
            LocationManager.NETWORK_PROVIDER
        )
    }

    /**
     * Replaces the client built in initView: the old one is disconnected, a new one is built and
     * connected, and a settings check is sent through it. Synchronized so that two callers cannot
     * swap mGoogleApiClient at the same time.
     */
    @Synchronized
    fun buildGoogleApiClient() {
        mGoogleApiClient?.disconnect()
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build()
        mGoogleApiClient?.connect()

        val locationRequest: LocationRequest = LocationRequest()
        // Values are in milliseconds: 10000 asks for updates every 10 s, and 5000 accepts them as
        // often as every 5 s.
        locationRequest.interval = 10000
        locationRequest.fastestInterval = 5000
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        val builder: LocationSettingsRequest.Builder =
            LocationSettingsRequest.Builder().addLocationRequest(locationRequest)

        val result: PendingResult<LocationSettingsResult>? = mGoogleApiClient?.let {
            LocationServices.SettingsApi.checkLocationSettings(
                it,
                builder.build()
            )
        }

        // Only RESOLUTION_REQUIRED is handled. It starts the system dialog for enabling location
        // under REQUEST_CHECK_SETTINGS, and every other status code is ignored.
        result?.setResultCallback { locationSettingsResult ->
            val s: Status = locationSettingsResult.status
            when (s.statusCode) {
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                    try {

                        //menampilkan dialog untuk mengaktifkan lokasi untuk map
                        s.startResolutionForResult(
                            this,
                            ConstantValue.REQUEST_CHECK_SETTINGS
                        )
                    } catch (e: IntentSender.SendIntentException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Connects the client at each start. A successful connection then runs onConnected.
     */
    override fun onStart() {
        super.onStart()
        if(mGoogleApiClient != null){
            mGoogleApiClient?.connect()
        }
    }

    //disconnect google API client
    override fun onStop() {
        super.onStop()
        if(mGoogleApiClient != null){
            // The null check above guarantees the client exists, so the !! is applied only to its
            // isConnected value.
            if (mGoogleApiClient?.isConnected!!) {
                mGoogleApiClient?.disconnect()
            }
        }
    }

    /**
     * Moves the selection to the tapped marker. Example: the place P is selected and nearby N is
     * tapped. P's selected marker and N are removed. P is redrawn unselected and firstMarker
     * follows it, because dataBeforeMarker equals dataFirstMarker. N is redrawn selected and
     * becomes beforeMarker. Returning false lets the map apply its default click handling.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        // Read before the entry is removed below. A marker missing from extraMarkerInfo gives null
        // here, and the !! on its latitude then throws.
        val markerData: MarkerNearbyModel? = extraMarkerInfo[marker]
        // A tap on the marker that is already selected changes nothing.
        if(marker != beforeMarker){
            if (beforeMarker != null) {
                extraMarkerInfo.remove(beforeMarker)
                beforeMarker?.remove()
            }
            extraMarkerInfo.remove(marker)
            marker.remove()
            mMap?.setOnMarkerClickListener(this)
            // Null only before any selection exists. In that case there is no previous marker to
            // redraw unselected.
            if(dataBeforeMarker != null){
                val li = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val v = li.inflate(R.layout.marker_nearby_unselect, null)
                val markerImage = v.findViewById<ImageView>(R.id.image)
                markerImage.setImageBitmap(dataBeforeMarker?.icon)
                val btmp = createDrawableFromView(v)

                beforeMarker = mMap?.addMarker(
                    MarkerOptions()
                        .position(
                            LatLng(
                                dataBeforeMarker?.lat?.toDouble()!!,
                                dataBeforeMarker?.lng?.toDouble()!!
                            )
                        )
                        .icon(BitmapDescriptorFactory.fromBitmap(btmp))

                )
                // Keeps firstMarker on the place when the place is the marker being deselected, so
                // the my-location card can still find it.
                if (dataBeforeMarker == dataFirstMarker) firstMarker = beforeMarker

                extraMarkerInfo.put(
                    beforeMarker, MarkerNearbyModel(
                        dataBeforeMarker?.id,
                        dataBeforeMarker?.icon,
                        dataBeforeMarker?.kategori,
                        dataBeforeMarker?.nama,
                        dataBeforeMarker?.lat,
                        dataBeforeMarker?.lng
                    )
                )
            }

            val layoutInflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = layoutInflater.inflate(R.layout.marker_nearby_select, null)
            val nama = view.findViewById<TextView>(R.id.nama)
            val kategori = view.findViewById<TextView>(R.id.kategori)
            val image = view.findViewById<ImageView>(R.id.image)
            image.setImageBitmap(markerData?.icon)
            nama.text = markerData?.nama
            kategori.text = markerData?.kategori
            // A copy of the tapped marker's data becomes the new selection data, so the next click
            // can redraw this marker as unselected.
            dataBeforeMarker = MarkerNearbyModel(
                markerData?.id,
                markerData?.icon,
                markerData?.kategori,
                markerData?.nama,
                markerData?.lat,
                markerData?.lng
            )
            val btmp = createDrawableFromView(view)
            beforeMarker = mMap?.addMarker(
                MarkerOptions()
                    .position(
                        LatLng(
                            markerData?.lat?.toDouble()!!,
                            markerData.lng?.toDouble()!!
                        )
                    )
                    .icon(BitmapDescriptorFactory.fromBitmap(btmp))

            )
            extraMarkerInfo.put(
                beforeMarker, dataBeforeMarker
            )
            // When the tapped marker is the place, firstMarker follows its new selected marker.
            if (dataBeforeMarker == dataFirstMarker) firstMarker = beforeMarker
        }
        return false
    }

    /**
     * Clears the map, then draws the place marker selected (detail 0 or 2 only) and one unselected
     * marker per nearby item. Each marker is added in its own Glide onResourceReady, so markers
     * appear in the order their icons finish loading, not in list order. An entry whose load never
     * reaches onResourceReady gets no marker.
     */
    private fun customMarker(listData:ArrayList<NearbyModel>){
        // Removes every marker, including the old selection. The place callback below then assigns
        // beforeMarker and firstMarker again.
        mMap?.clear()
        val iconOptions = RequestOptions()
            .placeholder(R.drawable.ic_baseline_fiber)
            .error(R.drawable.ic_baseline_fiber)

        //marker terpilih
        val layoutInflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // One selected-layout view serves the place marker. It is filled here and rendered once
        // its icon arrives.
        val viewLokasi = layoutInflater.inflate(R.layout.marker_nearby_select, null)
        val nama = viewLokasi.findViewById<TextView>(R.id.nama)
        val kategori = viewLokasi.findViewById<TextView>(R.id.kategori)
        val image = viewLokasi.findViewById<ImageView>(R.id.image)

        mMap?.setOnMarkerClickListener(this)
        var iconPlace: String? = null
        // For detail 3 neither branch runs, so no place marker is drawn and firstMarker stays
        // null.
        if(detail == 0){
            iconPlace = dataPlace?.icon
            nama.text = dataPlace?.namaWisata
            kategori.text = dataPlace?.kategori
        }else if(detail == 2){
            iconPlace = dataEvent?.icon
            nama.text = dataEvent?.namaEvent
            kategori.text = dataEvent?.ket
        }

        if(detail == 0){
            // When isValidContextForGlide returns false, the load is skipped and this marker is
            // never drawn.
            if (isValidContextForGlide(this))
                Glide.with(this)
                    .asBitmap()
                    .load(iconPlace)
                    .apply(iconOptions)
                    .into(object : SimpleTarget<Bitmap>(){
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            image.setImageBitmap(resource)

                            // The place becomes the selection and the first marker together, which
                            // is the state the my-location card restores.
                            dataBeforeMarker = MarkerNearbyModel(
                                dataPlace?.id,
                                resource,
                                dataPlace?.kategori,
                                dataPlace?.namaWisata,
                                dataPlace?.lat,
                                dataPlace?.lng
                            )
                            // Turns the filled layout into the Bitmap that the marker icon is
                            // built from.
                            val btmp = this@NearbyActivity.createDrawableFromView(viewLokasi)
                            beforeMarker = mMap?.addMarker(
                                MarkerOptions()
                                    .position(
                                        LatLng(
                                            latPlace!!.toDouble(),
                                            lngPlace!!.toDouble()
                                        )
                                    )
                                    .icon(BitmapDescriptorFactory.fromBitmap(btmp))
                            )
                            extraMarkerInfo.put(
                                beforeMarker, dataBeforeMarker)
                            firstMarker = beforeMarker
                            dataFirstMarker = dataBeforeMarker
                        }

                    })
        }else if(detail == 2){
            if (isValidContextForGlide(this))
                Glide.with(this)
                    .asBitmap()
                    .load(iconPlace)
                    .apply(iconOptions)
                    .into(object : SimpleTarget<Bitmap>(){
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            image.setImageBitmap(resource)

                            // The event's ket is stored in the kategori slot of the marker data,
                            // matching the text shown above.
                            dataBeforeMarker = MarkerNearbyModel(
                                dataEvent?.id,
                                resource,
                                dataEvent?.ket,
                                dataEvent?.namaEvent,
                                dataEvent?.lat,
                                dataEvent?.lng
                            )
                            val btmp = this@NearbyActivity.createDrawableFromView(viewLokasi)
                            beforeMarker = mMap?.addMarker(
                                MarkerOptions()
                                    .position(
                                        LatLng(
                                            latPlace!!.toDouble(),
                                            lngPlace!!.toDouble()
                                        )
                                    )
                                    .icon(BitmapDescriptorFactory.fromBitmap(btmp))
                            )
                            extraMarkerInfo.put(
                                beforeMarker, dataBeforeMarker)
                            firstMarker = beforeMarker
                            dataFirstMarker = dataBeforeMarker
                        }

                    })
        }



        // Each item inflates its own view, because every async callback captures its own v and
        // markerImage. A shared view would be overwritten before the bitmaps arrive.
        for (m in listData.iterator()) {
            val li = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val v = li.inflate(R.layout.marker_nearby_unselect, null)
            val markerImage = v.findViewById<ImageView>(R.id.image)
            if (isValidContextForGlide(this))
                Glide.with(this)
                    .asBitmap()
                    .load(m.icon)
                    .apply(iconOptions)
                    .into(object : SimpleTarget<Bitmap>(){
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            markerImage.setImageBitmap(resource)

                            val btmp = this@NearbyActivity.createDrawableFromView(v)
                            val newMarker = mMap?.addMarker(
                                MarkerOptions()
                                    .position(LatLng(m.lat!!.toDouble(), m.lng!!.toDouble()))
                                    .icon(BitmapDescriptorFactory.fromBitmap(btmp))
                            )

                            // The item's namaWisata is stored as the marker's nama, and its
                            // downloaded bitmap as the icon.
                            extraMarkerInfo.put(
                                newMarker, MarkerNearbyModel(
                                    m.id, resource, m.kategori, m.namaWisata, m.lat,
                                    m.lng
                                )
                            )
                        }

                    })
        }

    }

    //Membuat style maps
    private fun setMapsTheme(googleMap: GoogleMap?) {
        // Only the night bits of uiMode are kept, so the when below matches exactly one of the
        // three night states.
        val nightModeFlags = resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK
        when (nightModeFlags) {
            Configuration.UI_MODE_NIGHT_YES -> {
                try {
                        // setMapStyle returns false when the style JSON cannot be parsed. A
                        // missing raw resource throws NotFoundException, which is logged. In day
                        // or undefined mode the default map style is left in place.
                        if (!googleMap?.setMapStyle(
                                MapStyleOptions.loadRawResourceStyle(
                                    this,
                                    R.raw.maps_night_mode
                                )
                            )!!
                        ) {
                            Log.e(TAG, "Style parsing failed.")
                        }
                } catch (e: Resources.NotFoundException) {
                    Log.e(
                        TAG,
                        "Can't find style. Error: ",
                        e
                    )
                }
            }
            Configuration.UI_MODE_NIGHT_NO -> {
                Log.d(TAG, "UI_MODE_NIGHT_NO")
            }
            Configuration.UI_MODE_NIGHT_UNDEFINED -> {
                Log.d(TAG, "UI_MODE_NIGHT_UNDEFINED")
            }
        }
    }

    /**
     * Also runs a second time after the first onLocationChanged, which calls getMapAsync again. On
     * that run the camera is re-centred, but markers are not redrawn because mapReady is already
     * true.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        setMapsTheme(googleMap)
        googleMap.uiSettings.isMyLocationButtonEnabled = false
        googleMap.uiSettings.isMapToolbarEnabled = false
        googleMap.uiSettings.isCompassEnabled = false

        mMap = googleMap
        // With place coordinates, the camera centres on the place and animates to zoom 13.
        if(latPlace != null && lngPlace != null){
            val latPlace = latPlace!!.toDouble()
            val lngPlace = lngPlace!!.toDouble()
            val latlngPlace = LatLng(latPlace, lngPlace)
            mMap?.moveCamera(CameraUpdateFactory.newLatLng(latlngPlace))
            mMap?.animateCamera(CameraUpdateFactory.zoomTo(13f))
        }else{
            // Without coordinates, the camera jumps to a fixed fallback position at zoom 12.
            val latPlace = -6.9843281
            val lngPlace = 110.4071145
            val defaultLatLng = LatLng(latPlace, lngPlace)
            mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLng, 12f))
        }

        // Nearby data that arrived before the map is drawn once it is first ready. Set after the
        // camera move. getNearby checks it to decide whether markers can be drawn yet.
        if (!mapReady && dataNearby.isNotEmpty()) customMarker(dataNearby)
        mapReady = true

    }

    /**
     * Returns at once unless one of the two location permissions is held. That check also covers
     * the my-location layer, which throws SecurityException without permission. With no last known
     * location, periodic updates are started instead.
     */
    override fun onConnected(bundle: Bundle?) {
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

        mLocation = mGoogleApiClient?.let { LocationServices.FusedLocationApi.getLastLocation(it) }
        // Has no effect while the map is not ready yet.
        mMap?.isMyLocationEnabled = true

        if (mLocation == null) {
            startLocationUpdates()
        }

        if (mLocation != null) {
            mLatitude = mLocation?.latitude
            mLongitude = mLocation?.longitude
            if(latPlace != null && lngPlace != null){
                val latPlace = latPlace!!.toDouble()
                val lngPlace = lngPlace!!.toDouble()
                val latlngPlace = LatLng(latPlace, lngPlace)
                // Recentres on the place, not on the device location, at zoom 13.
                mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latlngPlace, 13f))
            }
        } else {
            if (applicationContext != null)
                Log.d(TAG, "onConnected: Location not found")
        }
    }

    /**
     * Asks the client to connect again after a suspension.
     */
    override fun onConnectionSuspended(i: Int) {
        mGoogleApiClient?.connect()
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Log.i(TAG, "onConnectionFailed : " + connectionResult.errorCode)
    }

    /**
     * Ignores the location it is given and reads the last fused location instead. On the first
     * call only, it asks for the map again, which runs onMapReady once more.
     */
    override fun onLocationChanged(location: Location) {
        mLocation = mGoogleApiClient?.let { LocationServices.FusedLocationApi.getLastLocation(it) }
        if (mLocation != null) {
            mLatitude = mLocation?.latitude
            mLongitude = mLocation?.longitude
        }

        if(!cameraMove){
            val mapFragment = supportFragmentManager
                .findFragmentById(R.id.maps) as SupportMapFragment?
            mapFragment?.let {
                try{
                    it.getMapAsync(this)
                }catch (e:NullPointerException){
                    e.printStackTrace()
                }
            }
            cameraMove = true

            if (mLocation != null) {
                mLatitude = mLocation?.latitude
                mLongitude = mLocation?.longitude
            }
        }
    }

    //update lokasi secara terus menerus
    private fun startLocationUpdates() {
        // Updates every 5 s, and no more often than every 2 s.
        val mLocationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(5 * 1000.toLong())
            .setFastestInterval(2 * 1000.toLong())
        // The same permission check as onConnected, needed before requestLocationUpdates can be
        // called.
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

        mLocation = mGoogleApiClient?.let { LocationServices.FusedLocationApi.getLastLocation(it) }
        mGoogleApiClient?.let {
            // Updates go to this activity's onLocationChanged until the client is disconnected in
            // onStop.
            LocationServices.FusedLocationApi.requestLocationUpdates(
                it, mLocationRequest, this
            )
        }
    }

    /**
     * PermissionUtil callbacks. All four log, and only PermissionGranted changes state.
     */
    override fun NeverAskAgain(request_code: Int) {
        Log.i(TAG, "PERMISSION NEVER ASK AGAIN")
    }

    override fun PartialPermissionGranted(
        request_code: Int,
        granted_permissions: ArrayList<String?>?
    ) {
        Log.i(TAG, "PERMISSION PARTIAL GRANTED")
    }

    override fun PermissionGranted(request_code: Int) {
        Log.i(TAG, "PERMISSION GRANTED")
        // Set here and nowhere else in the code shown.
        isPermissionGranted = true
    }

    override fun PermissionDenied(request_code: Int) {
        Log.i(TAG, "PERMISSION DENIED")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>, grantResults: IntArray
    ) {
        // Forwards the result to PermissionUtil first, so its callbacks above run before the code
        // below.
        permissionUtil?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Needs request 1 with at least two results, both granted. The first two results are taken
        // as the pair that checkPermission requested.
        if (requestCode == 1 && grantResults.size >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            onGps()
            // A client that connected before the grant returned early in onConnected.
            if (mGoogleApiClient?.isConnected == true) onConnected(null)
        }
    }

    /**
     * Posts the place coordinates and fills the list and markers from the response. If latPlace or
     * lngPlace is null, Kotlin's toString sends the string "null". With no network, no request is
     * made and the no-internet sheet is shown.
     */
    private fun getNearby(){
        if(isNetworkAvailable()){
            val apiService = ServiceGenerator.createService(
                ServiceInterface::class.java,
                ConstantValue.AUTH_USERNAME,
                ConstantValue.AUTH_PASSWORD
            )
            val call: Call<NearbyResponse>? = apiService.postNearby(latPlace.toString(), lngPlace.toString())

            call?.enqueue(object : Callback<NearbyResponse> {
                override fun onResponse(call: Call<NearbyResponse>, response: Response<NearbyResponse>) {
                    if(response.isSuccessful){
                        // Cleared only on an HTTP success. Failed calls keep the earlier list.
                        dataNearby.clear()
                        val nearbyResponse: NearbyResponse? = response.body()
                        val status = nearbyResponse?.status

                        // Only status 1 with a non-null body counts as data. Any other status
                        // shows "Data Not Found" and leaves the list empty.
                        if(nearbyResponse != null && status == 1){
                            val listItem: List<NearbyModel>? = nearbyResponse.data
                            listItem?.let { list ->
                                for(i in 0 until list.size){
                                    val model = list[i]
                                    // Compares the coordinate strings exactly. An item is kept
                                    // when its lat or lng differs from the place's, so only the
                                    // place itself is dropped.
                                    if(latPlace != model.lat || lngPlace != model.lng)
                                        dataNearby.add(model)
                                }
                            }

                            // The list is filled even when the map is not ready.
                            adapterNearby?.setData(dataNearby)

                            // If the map is not ready yet, only the list is filled here and
                            // onMapReady draws the markers.
                            if(mapReady)
                                customMarker(dataNearby)

                        }
                        else{
                            showToast("Data Not Found")
                        }

                    }else{
                        // Non-2xx responses are passed by HTTP code to handlerErrorResponse.
                        handlerErrorResponse(response.code())
                    }
                    // Runs after a successful call and after an error response, so the spinner
                    // stops for any server reply.
                    progressBar.visibility = View.GONE
                }

                override fun onFailure(call: Call<NearbyResponse>, t: Throwable) {
                    // Runs on a transport failure such as a timeout. The earlier list and markers
                    // stay as they were.
                    showToast("Network Failure")
                    progressBar.visibility = View.GONE
                }

            })
        }else{
            // The no-internet path leaves the progress bar as it is.
            bottomSheetNoInternet()
        }

    }
}
