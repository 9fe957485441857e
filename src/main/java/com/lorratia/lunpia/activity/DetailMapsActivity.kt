/*
 * Finds and draws bus routes from the device's current position to a destination given as string
 * extras. onCreate binds views, wires the list and detail sheets and builds a Google API client;
 * onStart and onStop connect and disconnect it, and onConnected feeds positions to
 * onLocationChanged. The first fix triggers one route request, whose results fill the list
 * adapter; tapping a row sets selectedRute, fills the detail sheet and redraws. The map and the
 * location arrive asynchronously in either order, so mMap, mLocation and selectedRute are shared
 * state, and every change to them ends in drawMap, which rebuilds the map from all three.
 */
package com.lorratia.lunpia.activity

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.lorratia.lunpia.R
import com.lorratia.lunpia.adapter.MapRuteAdapter
import com.lorratia.lunpia.adapter.MapRuteDetailAdapter
import com.lorratia.lunpia.api.ServiceGenerator
import com.lorratia.lunpia.api.ServiceInterface
import com.lorratia.lunpia.api.model.MapRuteModel
import com.lorratia.lunpia.api.response.MapRuteResponse
import com.lorratia.lunpia.constant.ConstantValue
import com.lorratia.lunpia.helper.RequestPermissionHelper
import com.lorratia.lunpia.helper.handlerErrorResponse
import com.lorratia.lunpia.helper.isNetworkAvailable
import com.lorratia.lunpia.listener.ItemMapRuteClickListener
import com.lorratia.lunpia.util.CustomActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Bus routes from the user's location to one destination (extras lat, lng, placeDest). The list
 * sheet shows the routes; tapping one shows its legs and stops and draws it on the map.
 */
class DetailMapsActivity : CustomActivity(), OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, LocationListener, ItemMapRuteClickListener {

    @BindView(R.id.startLoc)
    lateinit var startLoc: TextView
    @BindView(R.id.destLoc)
    lateinit var destLoc: TextView
    @BindView(R.id.cvBack)
    lateinit var cvBack: CardView
    @BindView(R.id.cvMyLoc)
    lateinit var cvMyLoc: CardView
    @BindView(R.id.flBottom)
    lateinit var flBottom: FrameLayout
    @BindView(R.id.rvMapRute)
    lateinit var rvMapRute: RecyclerView
    @BindView(R.id.cvBackDetail)
    lateinit var cvBackDetail: CardView
    @BindView(R.id.cvMyLocDetail)
    lateinit var cvMyLocDetail: CardView
    @BindView(R.id.flBottomDetail)
    lateinit var flBottomDetail: FrameLayout
    @BindView(R.id.llShowHide)
    lateinit var llShowHide: LinearLayout
    @BindView(R.id.ivShowHide)
    lateinit var ivShowHide: ImageView
    @BindView(R.id.rvBusStop)
    lateinit var rvBusStop: RecyclerView
    @BindView(R.id.tvTimeDistence)
    lateinit var tvTimeDistence: TextView
    @BindView(R.id.tvShelterOrigin)
    lateinit var tvShelterOrigin: TextView
    @BindView(R.id.tvShelterDestination)
    lateinit var tvShelterDestination: TextView
    @BindView(R.id.tvBSStartLoc)
    lateinit var tvBSStartLoc: TextView
    @BindView(R.id.tvBSDestLoc)
    lateinit var tvBSDestLoc: TextView
    @BindView(R.id.tvBusStopCount)
    lateinit var tvBusStopCount: TextView
    @BindView(R.id.tvBusStopCountDetail)
    lateinit var tvBusStopCountDetail: TextView
    @BindView(R.id.tvStartWalk)
    lateinit var tvStartWalk: TextView
    @BindView(R.id.tvEndWalk)
    lateinit var tvEndWalk: TextView
    @BindView(R.id.tvStartWalkDetail)
    lateinit var tvStartWalkDetail: TextView
    @BindView(R.id.tvEndWalkDetail)
    lateinit var tvEndWalkDetail: TextView
    @BindView(R.id.progressBar)
    lateinit var progressBar: ProgressBar
    @BindView(R.id.transSemarang1)
    lateinit var transSemarang1: LinearLayout
    @BindView(R.id.transSemarang2)
    lateinit var transSemarang2: LinearLayout

    /**
     * The destination is kept as strings straight from the extras and stays null when the extras
     * are absent. It is joined as "lat,lng" for toLatLng and sent unchanged to the route request.
     */
    private var latDest: String? = null
    private var lngDest: String? = null
    private var placeDest: String? = null

    /**
     * Built in onCreate, connected in onStart and disconnected in onStop, so positions only arrive
     * while the screen is started.
     */
    private var mGoogleApiClient: GoogleApiClient? = null
    /**
     * Holds the latest fix and is null until onLocationChanged first runs; until then drawMap
     * skips the start marker and moveToMyLocation does nothing.
     */
    private var mLocation: Location? = null
    /**
     * Set only in onMapReady. drawMap returns early while it is null, so anything drawn before the
     * map is ready is drawn again from state in onMapReady.
     */
    private var mMap: GoogleMap? = null
    /**
     * Guards getRute so that the route request is sent once, not on every location update.
     */
    private var loadRute = false
    /**
     * The route drawn as a polyline; it is set by onClickMapRute and cleared by showDetail(false).
     */
    private var selectedRute: MapRuteModel? = null

    private val mapRuteAdapter = MapRuteAdapter()
    private val mapRuteDetailAdapter = MapRuteDetailAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_maps)
        // The views must be bound before any code below touches them.
        ButterKnife.bind(this)

        intent.extras?.let {
            latDest = it.getString(ConstantValue.LAT)
            lngDest = it.getString(ConstantValue.LNG)
            placeDest = it.getString(ConstantValue.PLACE_DEST)
        }

        startLoc.text = getString(R.string.lokasi_anda)
        tvBSStartLoc.text = getString(R.string.lokasi_anda)
        destLoc.text = placeDest
        tvBSDestLoc.text = placeDest

        rvMapRute.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvMapRute.adapter = mapRuteAdapter
        // Taps on a route row come back to onClickMapRute.
        mapRuteAdapter.setClickListener(this)
        rvBusStop.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvBusStop.adapter = mapRuteDetailAdapter

        cvBack.setOnClickListener { onBackPressed() }
        cvBackDetail.setOnClickListener { showDetail(false) }
        cvMyLoc.setOnClickListener { moveToMyLocation() }
        cvMyLocDetail.setOnClickListener { moveToMyLocation() }
        // Toggles the stop list; the arrow turns 180 degrees while the list is open and back to 0
        // when it is hidden.
        llShowHide.setOnClickListener {
            val show = rvBusStop.visibility != View.VISIBLE
            rvBusStop.visibility = if (show) View.VISIBLE else View.GONE
            ivShowHide.rotation = if (show) 180f else 0f
        }
        // The screen starts on the route list. The drawMap call inside returns at once here
        // because mMap is still null.
        showDetail(false)

        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build()

        (supportFragmentManager.findFragmentById(R.id.maps) as SupportMapFragment?)?.getMapAsync(this)
    }

    override fun onStart() {
        super.onStart()
        // Connecting leads to onConnected on success or onConnectionFailed otherwise.
        mGoogleApiClient?.connect()
    }

    override fun onStop() {
        super.onStop()
        if (mGoogleApiClient?.isConnected == true) mGoogleApiClient?.disconnect()
    }

    /**
     * Switches between the list views (back, my-location and bottom sheet) and the detail views,
     * so that one set shows while the other is gone. Leaving the detail view forgets the route and
     * redraws, which removes the polyline. Entering it draws nothing itself, which is why
     * onClickMapRute sets selectedRute first and calls drawMap afterwards.
     */
    private fun showDetail(detail: Boolean) {
        val list = if (detail) View.GONE else View.VISIBLE
        val rute = if (detail) View.VISIBLE else View.GONE
        cvBack.visibility = list
        cvMyLoc.visibility = list
        flBottom.visibility = list
        cvBackDetail.visibility = rute
        cvMyLocDetail.visibility = rute
        flBottomDetail.visibility = rute
        if (!detail) {
            selectedRute = null
            drawMap()
        }
    }

    /**
     * Zooms to 15, closer than the 13 used when the map is first centred; nothing happens before
     * the first fix or before the map is ready.
     */
    private fun moveToMyLocation() {
        mLocation?.let { mMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.latitude, it.longitude), 15f)) }
    }

    /** "lat,lng" to a LatLng; null when either part is not a number. */
    private fun toLatLng(point: String): LatLng? {
        // Example: " 1.5, 2.5" gives LatLng(1.5, 2.5). "1,2,3" gives (1, 2), because parts after
        // the second are ignored. "null,null" gives null.
        val latLng = point.split(",")
        val lat = latLng.getOrNull(0)?.trim()?.toDoubleOrNull()
        val lng = latLng.getOrNull(1)?.trim()?.toDoubleOrNull()
        return if (lat != null && lng != null) LatLng(lat, lng) else null
    }

    /** Start marker, destination marker and the polyline of the chosen route. */
    private fun drawMap() {
        val map = mMap ?: return
        // Everything is cleared and redrawn from state on each call, so repeated location fixes
        // never pile up markers or lines.
        map.clear()
        mLocation?.let {
            map.addMarker(MarkerOptions().position(LatLng(it.latitude, it.longitude)).title(getString(R.string.lokasi_anda)))
        }
        // No destination marker is drawn when either extra is missing or not numeric, because the
        // joined string then fails to parse.
        toLatLng("$latDest,$lngDest")?.let { map.addMarker(MarkerOptions().position(it).title(placeDest)) }
        // Each leg holds its points as one string of "lat,lng" pairs joined by "|||". The legs are
        // flattened in order into one list and pairs that don't parse are dropped, so
        // "1,2|||x|||3,4" gives two points.
        selectedRute?.let { rute ->
            val points = rute.polyline.flatMap { it.points?.split("|||") ?: listOf() }.mapNotNull { toLatLng(it) }
            // A single polyline of width 10 in a fixed colour covers every leg of the route.
            map.addPolyline(PolylineOptions().addAll(points).width(10f).color(Color.parseColor("#1E88E5")))
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // Hides the toolbar that the map otherwise shows when a marker is tapped.
        googleMap.uiSettings.isMapToolbarEnabled = false
        // The map centres on the user if a fix has already arrived, else on the destination, else
        // on a fixed fallback point, always at zoom 13.
        val center = mLocation?.let { LatLng(it.latitude, it.longitude) }
            ?: toLatLng("$latDest,$lngDest") ?: LatLng(-6.9843281, 110.4071145)
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 13f))
        // Draws whatever fix or route arrived before the map was ready.
        drawMap()
    }

    override fun onConnected(bundle: Bundle?) {
        // Either fine or coarse permission is enough. Without both, the answer to the request
        // comes back in onRequestPermissionsResult with code 1.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, RequestPermissionHelper.requestLocationPermission().toTypedArray(), 1)
            return
        }
        val client = mGoogleApiClient ?: return
        // The cached last position is used when there is one, so routes load without waiting for a
        // new fix.
        val location = LocationServices.FusedLocationApi.getLastLocation(client)
        if (location != null) {
            onLocationChanged(location)
        } else {
            // Otherwise high-accuracy updates are requested every 5 × 1000 = 5000 ms, taken as
            // often as every 2000 ms and delivered to onLocationChanged.
            val mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(5 * 1000.toLong())
                .setFastestInterval(2 * 1000.toLong())
            LocationServices.FusedLocationApi.requestLocationUpdates(client, mLocationRequest, this)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The location step is retried once any requested permission is granted, but only while
        // the client is still connected, which getLastLocation needs.
        if (requestCode == 1 && grantResults.contains(PackageManager.PERMISSION_GRANTED) && mGoogleApiClient?.isConnected == true) {
            onConnected(null)
        }
    }

    override fun onConnectionSuspended(i: Int) {
        // Reconnecting brings onConnected again, which restarts the location step.
        mGoogleApiClient?.connect()
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        // A failed connection is only logged, so no location arrives and no routes load.
        showLog("onConnectionFailed : " + connectionResult.errorCode)
    }

    /** The first location fix loads the routes (the next one, if that fix came offline); later fixes only move the start point. */
    override fun onLocationChanged(location: Location) {
        mLocation = location
        if (!loadRute) {
            loadRute = true
            // The camera moves only on the first fix, so later fixes leave the user's view alone.
            // If the map isn't ready yet, onMapReady centres on mLocation instead.
            mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), 13f))
            getRute(location)
        }
        // Each fix rebuilds the whole map through drawMap.
        drawMap()
    }

    private fun getRute(location: Location) {
        // The spinner shows only while a request is actually in flight.
        if (isNetworkAvailable(this)) {
            progressBar.visibility = View.VISIBLE
            // Each call builds a new service from the shared HTTP client with basic credentials.
            val service = ServiceGenerator.createService(ServiceInterface::class.java, ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD)
            // The origin is sent as the fix's decimal strings and the destination as the strings
            // from the extras.
            service.postRute(location.latitude.toString(), location.longitude.toString(), "$latDest", "$lngDest")
                .enqueue(object : Callback<MapRuteResponse> {
                    override fun onResponse(call: Call<MapRuteResponse>, response: Response<MapRuteResponse>) {
                        // The spinner is hidden on every outcome of the call.
                        progressBar.visibility = View.GONE
                        if (response.isSuccessful) {
                            val body = response.body()
                            // A status of 1 marks success, and the route list then replaces its
                            // contents with data.
                            if (body?.status == 1) {
                                mapRuteAdapter.setData(body.data)
                            } else {
                                // For any other status the server's message is shown instead.
                                showToast("${body?.message}")
                            }
                        } else {
                            // HTTP error codes go to the shared error helper.
                            handlerErrorResponse(this@DetailMapsActivity, response.code())
                        }
                    }

                    override fun onFailure(call: Call<MapRuteResponse>, t: Throwable) {
                        progressBar.visibility = View.GONE
                        showToast("Network Failure")
                    }
                })
        } else {
            progressBar.visibility = View.GONE
            // Without this reset no later fix would try again, because onLocationChanged checks
            // the flag before calling getRute.
            loadRute = false
            bottomSheetNoInternet()
        }
    }

    /**
     * Fills the detail sheet from the tapped route. route_shel holds the stops in order, so its
     * first and last entries give the boarding and leaving stop names. The first and last polyline
     * legs give the walking distances to and from those stops.
     */
    override fun onClickMapRute(view: View?, position: Int, data: MapRuteModel) {
        // Set before showDetail(true) and drawMap so that this route gets drawn; showDetail(false)
        // would clear it.
        selectedRute = data
        val first = data.route_shel.first()
        val last = data.route_shel.last()
        tvTimeDistence.text = String.format("%s Km (%s %s)", data.distkm, data.timemin, getString(R.string.menit))
        tvStartWalk.text = String.format("%s %s Km", getString(R.string.jalan_kaki), data.polyline.firstOrNull()?.distance)
        tvStartWalkDetail.text = String.format("%s %s", getString(R.string.menuju), first.sh_name)
        tvShelterOrigin.text = first.sh_name
        tvBusStopCount.text = String.format("%d %s", data.route_shel.size, getString(R.string.halte))
        tvBusStopCountDetail.text = data.name
        tvShelterDestination.text = last.sh_name
        tvEndWalk.text = String.format("%s %s Km", getString(R.string.jalan_kaki), data.polyline.lastOrNull()?.distance)
        tvEndWalkDetail.text = String.format("%s %s", getString(R.string.menuju), placeDest)
        mapRuteDetailAdapter.setData(data.route_shel)
        showDetail(true)
        drawMap()
    }
}
