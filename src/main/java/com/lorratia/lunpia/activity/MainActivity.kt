/*
 * Builds the home screen from five horizontal lists, each filled by its own remote request. Four
 * of the lists go through view models whose LiveData the activity observes, and one goes straight
 * into its adapter; shimmer placeholders show until data arrives. When a reply for the event,
 * penawaran, explore or rekomendasi list has status 1 and a non-empty list, it clears that view
 * model's stored rows and inserts fresh ones, and the observer redraws the list. Pull-to-refresh
 * clears five completion flags, and the spinner stops once every request has answered. Location
 * comes from a GoogleApiClient connected in onStart, and the first usable fix triggers one extra
 * rekomendasi fetch with real coordinates.
 */
package com.lorratia.lunpia.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.lorratia.lunpia.R
import com.lorratia.lunpia.adapter.EventAdapter
import com.lorratia.lunpia.adapter.KategoriAdapter
import com.lorratia.lunpia.adapter.PenawaranAdapter
import com.lorratia.lunpia.adapter.RekomendasiAdapter
import com.lorratia.lunpia.adapter.TicketMuseumAdapter
import com.lorratia.lunpia.api.ServiceGenerator
import com.lorratia.lunpia.api.ServiceInterface
import com.lorratia.lunpia.api.response.DefaultResponse
import com.lorratia.lunpia.api.response.EventResponse
import com.lorratia.lunpia.api.response.KategoriResponse
import com.lorratia.lunpia.api.response.PenawaranResponse
import com.lorratia.lunpia.api.response.RekomendasiResponse
import com.lorratia.lunpia.api.response.TicketMuseumModel
import com.lorratia.lunpia.api.response.TicketMuseumResponse
import com.lorratia.lunpia.constant.ConstantValue
import com.lorratia.lunpia.db.entity.EventEntity
import com.lorratia.lunpia.db.entity.KategoriEntity
import com.lorratia.lunpia.db.entity.PenawaranEntity
import com.lorratia.lunpia.db.entity.RekomendasiEntity
import com.lorratia.lunpia.helper.handlerErrorResponse
import com.lorratia.lunpia.helper.isNetworkAvailable
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.helper.RequestPermissionHelper
import com.lorratia.lunpia.listener.ItemEventClickListener
import com.lorratia.lunpia.listener.ItemKategoriClickListener
import com.lorratia.lunpia.listener.ItemPenawaranClickListener
import com.lorratia.lunpia.listener.ItemRekomendasiClickListener
import com.lorratia.lunpia.listener.ItemTicketMuseumClickListener
import com.lorratia.lunpia.util.CustomActivity
import com.lorratia.lunpia.util.PermissionUtil
import com.lorratia.lunpia.viewmodel.EventVM
import com.lorratia.lunpia.viewmodel.KategoriVM
import com.lorratia.lunpia.viewmodel.PenawaranVM
import com.lorratia.lunpia.viewmodel.RekomendasiVM
import org.koin.android.ext.android.getKoin
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is its own listener for view clicks, item clicks in all five lists, swipe refresh,
 * permission results, and GoogleApiClient connection and location events. Every callback below
 * therefore runs on this one instance and shares its fields.
 */
class MainActivity : CustomActivity(), View.OnClickListener, ItemKategoriClickListener,
    ItemPenawaranClickListener, ItemRekomendasiClickListener, ItemEventClickListener,
    ActivityCompat.OnRequestPermissionsResultCallback, PermissionUtil.PermissionResultCallback,
    SwipeRefreshLayout.OnRefreshListener, GoogleApiClient.OnConnectionFailedListener,
    LocationListener, GoogleApiClient.ConnectionCallbacks, ItemTicketMuseumClickListener {

    @BindView(R.id.textUser)
    lateinit var textUser: TextView
    @BindView(R.id.imgSavedList)
    lateinit var imgSavedList: ImageView
    @BindView(R.id.imgProfile)
    lateinit var imgProfile: ImageView
    @BindView(R.id.cvSearch)
    lateinit var cvSearch: CardView
    @BindView(R.id.shimmerExplore)
    lateinit var shimmerExplore: ShimmerFrameLayout
    @BindView(R.id.rvExplore)
    lateinit var rvExplore: RecyclerView
    @BindView(R.id.btnPenawaran)
    lateinit var btnPenawaran: Button
    @BindView(R.id.shimmerPenawaran)
    lateinit var shimmerPenawaran: ShimmerFrameLayout
    @BindView(R.id.rvPenawaran)
    lateinit var rvPenawaran: RecyclerView
    @BindView(R.id.textRekomendasi)
    lateinit var textRekomendasi: TextView
    @BindView(R.id.shimmerRekomendasi)
    lateinit var shimmerRekomendasi: ShimmerFrameLayout
    @BindView(R.id.rvRekomendasi)
    lateinit var rvRekomendasi: RecyclerView
    @BindView(R.id.btnEvent)
    lateinit var btnEvent: Button
    @BindView(R.id.shimmerEvent)
    lateinit var shimmerEvent: ShimmerFrameLayout
    @BindView(R.id.rvEvent)
    lateinit var rvEvent: RecyclerView
    @BindView(R.id.swipeToRefresh)
    lateinit var swipeToRefresh: SwipeRefreshLayout
    @BindView(R.id.tvMuseum)
    lateinit var tvMuseum: TextView
    @BindView(R.id.rvMuseum)
    lateinit var rvMuseum: RecyclerView

    /**
     * Last known device location, null until onConnected, startLocationUpdates or
     * onLocationChanged reads one. loadService passes its coordinates as text, so while it is null
     * both arguments become the string "null".
     */
    private var mLocation: Location? = null
    /**
     * Created in initView and replaced by buildGoogleApiClient. onStart connects and onStop
     * disconnects whichever instance is current at that moment.
     */
    private var mGoogleApiClient: GoogleApiClient? = null
    private var permissionUtil: PermissionUtil? = null
    /**
     * Set only by PermissionGranted.
     */
    private var isPermissionGranted = false

    /**
     * Copied from the launching intent's "successOrder" extra in onCreate; a missing extra reads
     * as false.
     */
    private var successOrder: Boolean = false
    /**
     * This flag and the next four mark which of the five list requests have answered in the
     * current round. Each request's callbacks set their own flag on success, HTTP error or network
     * failure, onRefresh clears all five, and finishRefresh needs all five true.
     */
    private var refreshPenawaran: Boolean = false
    private var refreshEvent: Boolean = false
    private var refreshRekomendasi: Boolean = false
    private var refreshExplore: Boolean = false
    private var refreshMuseum: Boolean = false
    /**
     * Set once the first location-based rekomendasi fetch from onConnected or startLocationUpdates
     * has been sent. Nothing in this class clears it, not even onRefresh, so that fetch happens at
     * most once per activity instance.
     */
    private var loadRekomendasiUpdateLoc = false

    //Koin View Model KategoriVM
    private val kategoriVM: KategoriVM by lazy {
        // Resolved from Koin on first access, which happens in initView; the other lazy view
        // models and adapters below follow the same rule.
        getKoin().get<KategoriVM>()
    }

    // Koin Adapter KategoriAdapter
    private val kategoriAdapter: KategoriAdapter by lazy {
        getKoin().get<KategoriAdapter>()
    }

    //Koin View Model PenawaranVM
    private val penawaranVM: PenawaranVM by lazy {
        getKoin().get<PenawaranVM>()
    }

    // Koin Adapter PenawaranAdapter
    private val penawaranAdapter: PenawaranAdapter by lazy {
        getKoin().get<PenawaranAdapter>()
    }

    //Koin View Model RekomendasiVM
    private val rekomendasiVM: RekomendasiVM by lazy {
        getKoin().get<RekomendasiVM>()
    }

    // Koin Adapter RekomendasiAdapter
    private val rekomendasiAdapter: RekomendasiAdapter by lazy {
        getKoin().get<RekomendasiAdapter>()
    }

    //Koin View Model EventVM
    private val eventVM: EventVM by lazy {
        getKoin().get<EventVM>()
    }

    // Koin Adapter EventAdapter
    private val eventAdapter: EventAdapter by lazy {
        getKoin().get<EventAdapter>()
    }

    /**
     * Built directly instead of through Koin; getTicketMuseum fills it straight from the reply,
     * with no view model or stored rows in between.
     */
    private var ticketMuseumAdapter: TicketMuseumAdapter = TicketMuseumAdapter()

    private val TAG: String = "MainActivity"


    /**
     * Order matters here: views are bound before initView reads them, and the client is built in
     * initView before onStart connects it. onGps and loadService also start before any location is
     * known, so the first rekomendasi request goes out with "null" coordinates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        ButterKnife.bind(this)

        initView()
        initListener()

        permissionUtil = PermissionUtil(this)

        // Request code 1; the answers come back through onRequestPermissionsResult, which hands
        // them to permissionUtil.
        permissionUtil?.checkPermission(RequestPermissionHelper.requestAllPermission(), 1)

        // The permission dialog is asynchronous, so on a first launch the location permissions are
        // usually still not granted here and onGps returns without doing anything; it runs again
        // only on refresh.
        onGps()
        loadService()

        // When launched with "successOrder" true, ProfileActivity opens one second later and
        // receives the same flag; a false or missing extra leaves the screen as it is.
        if (intent.extras != null) {
            successOrder = intent.extras!!.getBoolean("successOrder")

            if (successOrder) {
                // Handler() without a Looper binds to the current thread's looper, here the main
                // thread, so the delayed start runs on the UI thread.
                val handler = Handler()
                handler.postDelayed({
                    val bundle = Bundle()
                    bundle.putBoolean("successOrder", successOrder)
                    val intent1 = Intent(this@MainActivity, ProfileActivity::class.java)
                    intent1.putExtras(bundle)
                    startActivity(intent1)
                }, 1000)
            }
        }
    }

    private fun initView() {
        swipeToRefresh.setColorSchemeResources(R.color.colorPrimary)
        textUser.text = PreferenceHelper.getNamaUser(this)

        // Built here but connected only in onStart, which runs after onCreate returns.
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build()

        getSystemService(Context.LOCATION_SERVICE)

        kategoriAdapter.setItemViewType(1)
        rvExplore.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvExplore.adapter = kategoriAdapter

        // Every emission replaces the adapter's data, but only a non-empty list swaps the shimmer
        // for the list; an empty list leaves the placeholder showing. The three observers below
        // follow the same rule.
        kategoriVM.getDataViewMaps().observe(this) { data ->
            data?.let {
                kategoriAdapter.setData(it)

                if (it.isNotEmpty()) {
                    rvExplore.visibility = View.VISIBLE
                    shimmerExplore.visibility = View.GONE
                    shimmerExplore.stopShimmer()
                }
            }
        }

        rvPenawaran.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvPenawaran.adapter = penawaranAdapter

        rvMuseum.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The museum list has no shimmer and no observer; getTicketMuseum sets its visibility
        // itself.
        rvMuseum.adapter = ticketMuseumAdapter

        penawaranVM.allData.observe(this) { data ->
            data?.let {
                penawaranAdapter.setData(it)

                if (it.isNotEmpty()) {
                    rvPenawaran.visibility = View.VISIBLE
                    shimmerPenawaran.visibility = View.GONE
                    shimmerPenawaran.stopShimmer()
                }
            }
        }

        rvRekomendasi.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvRekomendasi.adapter = rekomendasiAdapter

        rekomendasiVM.allData.observe(this) { data ->
            data?.let {
                rekomendasiAdapter.setData(it)
                if (it.isNotEmpty()) {
                    rvRekomendasi.visibility = View.VISIBLE
                    shimmerRekomendasi.visibility = View.GONE
                    shimmerRekomendasi.stopShimmer()
                }
            }
        }

        rvEvent.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvEvent.adapter = eventAdapter

        eventVM.allData.observe(this) { data ->
            data?.let {
                eventAdapter.setData(it)
                if (it.isNotEmpty()) {
                    rvEvent.visibility = View.VISIBLE
                    shimmerEvent.visibility = View.GONE
                    shimmerEvent.stopShimmer()
                }
            }
        }
    }

    /**
     * Views are matched by equality against the bound fields, and any other view is ignored.
     * Assigning intent here replaces the activity's own intent, so later reads of intent in this
     * activity return this navigation intent; onCreate reads the launch extras before any click
     * can happen.
     */
    override fun onClick(view: View?) {
        when (view) {
            cvSearch -> {
                bottomSheetSearch()
            }
            btnPenawaran -> {
                intent = Intent(this, SemuaPenawaranActivity::class.java)
                startActivity(intent)
            }
            btnEvent -> {
                intent = Intent(this, SemuaEventActivity::class.java)
                startActivity(intent)
            }
            imgSavedList -> {
                intent = Intent(this, SaveFavoriteActivity::class.java)
                startActivity(intent)
            }
            imgProfile -> {
                intent = Intent(this, ProfileActivity::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * All five adapters send item taps back to this activity, where the entity type picks which
     * onClick handler runs.
     */
    private fun initListener() {
        cvSearch.setOnClickListener(this)

        kategoriAdapter.setClickListener(this)
        penawaranAdapter.setClickListener(this)
        rekomendasiAdapter.setClickListener(this)
        eventAdapter.setClickListener(this)

        btnPenawaran.setOnClickListener(this)
        btnEvent.setOnClickListener(this)

        imgSavedList.setOnClickListener(this)
        imgProfile.setOnClickListener(this)

        swipeToRefresh.setOnRefreshListener(this)

        ticketMuseumAdapter.setClickListener(this)
    }

    /**
     * Passes the category id; the "Semua" entry inserted by getExplore carries id 0.
     */
    override fun onClickKategori(view: View?, position: Int, data: KategoriEntity) {
        intent = Intent(this, ExploreMapsActivity::class.java)
        intent.putExtra("id", data.id)
        startActivity(intent)
    }

    /**
     * Only the four list shimmers are animated, since the museum list has none. A shimmer that an
     * observer has already hidden is started again here even though it stays GONE.
     */
    override fun onResume() {
        super.onResume()
        shimmerExplore.startShimmer()
        shimmerRekomendasi.startShimmer()
        shimmerPenawaran.startShimmer()
        shimmerEvent.startShimmer()
    }

    /**
     * The shimmers are stopped before super.onPause, mirroring onResume.
     */
    override fun onPause() {
        shimmerExplore.stopShimmer()
        shimmerRekomendasi.stopShimmer()
        shimmerPenawaran.stopShimmer()
        shimmerEvent.stopShimmer()
        super.onPause()
    }

    /**
     * The flags are cleared before any request starts. If they stayed true from the last round,
     * the first reply of this round would stop the spinner at once.
     */
    override fun onRefresh() {
        refreshExplore = false
        refreshPenawaran = false
        refreshRekomendasi = false
        refreshEvent = false
        refreshMuseum = false

        onGps()
        loadService()
    }

    /**
     * Connecting leads to onConnected, which reads the last location and may fetch rekomendasi.
     */
    override fun onStart() {
        super.onStart()
        if (mGoogleApiClient != null)
            mGoogleApiClient!!.connect()
    }

    /**
     * Only a connected client is disconnected; a client that is still connecting is left alone.
     */
    override fun onStop() {
        super.onStop()
        if (mGoogleApiClient != null && mGoogleApiClient!!.isConnected)
            mGoogleApiClient!!.disconnect()
    }

    override fun onClickPenawaran(view: View?, position: Int, data: PenawaranEntity) {
        moveToDetail(data.id, 1)
    }

    override fun onClickRekomendasi(view: View?, position: Int, data: RekomendasiEntity) {
        moveToDetail(data.id, 0)
    }

    override fun onClickEvent(view: View?, position: Int, data: EventEntity) {
        moveToDetail(data.id, 2)
    }

    override fun onClickItemTicketMuseum(view: View?, position: Int, data: TicketMuseumModel) {
        moveToDetail(data.id_ticket, 3)
    }

    /**
     * The caller chooses the detail value: 0 for rekomendasi, 1 for penawaran, 2 for event and 3
     * for museum ticket, as the four click handlers above pass it. Events also get "event" set to
     * 1.
     */
    private fun moveToDetail(id: Int?, detail: Int?) {
        intent = Intent(this, DetailActivity::class.java)
        intent.putExtra("id", id)
        intent.putExtra("detail", detail)
        if (detail == 2)
            intent.putExtra("event", 1)
        startActivity(intent)
    }

    /**
     * These four PermissionUtil callbacks only log, apart from PermissionGranted setting
     * isPermissionGranted. None of them reruns onGps or loadService, so a grant takes effect on
     * the next refresh or connection.
     */
    override fun NeverAskAgain(request_code: Int) {
        Log.i(TAG, "PERMISSION NEVER ASK AGAIN")
    }

    override fun PartialPermissionGranted(
        request_code: Int,
        granted_permissions: ArrayList<String>
    ) {
        Log.i(TAG, "PERMISSION PARTIAL GRANTED")
    }

    override fun PermissionGranted(request_code: Int) {
        Log.i(TAG, "PERMISSION GRANTED")
        isPermissionGranted = true
    }

    override fun PermissionDenied(request_code: Int) {
        Log.i(TAG, "PERMISSION DENIED")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The null-safe call matters only if a result arrives before onCreate has created
        // permissionUtil.
        permissionUtil?.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
    }

    /**
     * Starts the five list requests without waiting for each other, so their replies can arrive in
     * any order. Without network nothing is requested: the no-internet sheet opens and the spinner
     * stops at once, because no callback would stop it otherwise.
     */
    private fun loadService() {
        if (isNetworkAvailable(this)) {
            getExplore()
            getPenawaran()
            getRekomendasi(
                mLocation?.latitude.toString(),
                mLocation?.longitude.toString()
            )
            getEvent()
            getTicketMuseum()
        } else {
            bottomSheetNoInternet()
            swipeToRefresh.isRefreshing = false
        }
    }

    /**
     * Called after every reply, so the last request to answer decides. Example: event, explore,
     * penawaran and rekomendasi have answered but museum has not, so the spinner keeps turning;
     * museum's callback then sets the fifth flag and this call stops it.
     */
    private fun finishRefresh() {
        if (refreshEvent && refreshExplore && refreshPenawaran && refreshRekomendasi && refreshMuseum)
            swipeToRefresh.isRefreshing = false
    }

    /**
     * On Android, Retrofit delivers these callbacks on the main thread, so views are changed
     * directly. With status 1, an empty or null list hides both the title and the list, and a
     * non-empty one shows both and hands the data to the adapter. Any other status changes nothing
     * visible, and an HTTP error goes to handlerErrorResponse with its code.
     */
    private fun getTicketMuseum() {
        val call =
            ServiceGenerator.createService(
                ServiceInterface::class.java,
                ConstantValue.AUTH_USERNAME,
                ConstantValue.AUTH_PASSWORD
            ).listTicket()

        call?.enqueue(object : Callback<TicketMuseumResponse> {
            override fun onResponse(
                call: Call<TicketMuseumResponse>,
                response: Response<TicketMuseumResponse>
            ) {
                if (response.isSuccessful) {
                    val res = response.body()

                    if (res != null && res.status == 1) {
                        if (res.data.isNullOrEmpty()) {
                            tvMuseum.visibility = View.GONE
                            rvMuseum.visibility = View.GONE
                        } else {
                            tvMuseum.visibility = View.VISIBLE
                            rvMuseum.visibility = View.VISIBLE
                            res.data?.let {
                                ticketMuseumAdapter.setData(it)
                            }
                        }
                    }
                } else {
                    handlerErrorResponse(this@MainActivity, response.code())
                }
                // Set on every reply path, including HTTP errors and statuses other than 1, so one
                // list that fails cannot keep the spinner turning.
                refreshMuseum = true
                finishRefresh()
            }

            override fun onFailure(call: Call<TicketMuseumResponse>, t: Throwable) {
                showToast("Network Failure")
                refreshMuseum = true
                finishRefresh()
            }
        })
    }

    /**
     * Only a reply with status 1 and a non-empty list replaces the stored events: every row is
     * deleted and each event is inserted, and the observer in initView then redraws. An empty list
     * keeps the previous rows.
     */
    private fun getEvent() {
        val call =
            ServiceGenerator.createService(
                ServiceInterface::class.java,
                ConstantValue.AUTH_USERNAME,
                ConstantValue.AUTH_PASSWORD
            ).getUpcommingEvent()

        call?.enqueue(object : Callback<EventResponse> {
            override fun onResponse(
                call: Call<EventResponse>,
                response: Response<EventResponse>
            ) {
                if (response.isSuccessful) {
                    val res = response.body()

                    if (res != null && res.status == 1) {
                        if (!res.data.isNullOrEmpty()) {
                            eventVM.deleteAllData()
                            res.data?.forEach {
                                // Marks the event as liked when its id matches a whole entry of
                                // the comma-separated list kept by updateSaveEvent. Example: the
                                // list "3,7" gives like 1 for id 7 and 0 for id 17, because whole
                                // entries are compared rather than substrings. The preference is
                                // read again for every event.
                                val fav = PreferenceHelper.getEventFavorite(this@MainActivity)?.split(",")?.find { id ->
                                    id == it.id.toString()
                                }

                                val like = if (fav == null) 0 else 1

                                val event = EventEntity(
                                    it.id,
                                    it.img,
                                    it.title,
                                    it.countdown,
                                    it.location,
                                    it.timeopen,
                                    it.timeclose,
                                    it.datestart,
                                    it.dateend,
                                    like
                                )
                                eventVM.insert(event)
                            }
                            rvEvent.visibility = View.VISIBLE
                        }
                    }
                    // This sits outside the status check, so any successful HTTP reply removes the
                    // placeholder, even one that stored nothing. In that case rvEvent's visibility
                    // stays unchanged.
                    shimmerEvent.visibility = View.GONE
                    shimmerEvent.stopShimmer()
                } else {
                    handlerErrorResponse(this@MainActivity, response.code())
                }
                refreshEvent = true
                finishRefresh()
            }

            override fun onFailure(call: Call<EventResponse>, t: Throwable) {
                showToast("Network Failure")
                refreshEvent = true
                finishRefresh()
            }
        })
    }

    /**
     * Same flow as getEvent, except that the rating fields are normalized on each item before it
     * is stored.
     */
    private fun getPenawaran() {
        val call =
            ServiceGenerator.createService(
                ServiceInterface::class.java,
                ConstantValue.AUTH_USERNAME,
                ConstantValue.AUTH_PASSWORD
            ).getPenawaran()

        call?.enqueue(object : Callback<PenawaranResponse> {
            override fun onResponse(
                call: Call<PenawaranResponse>,
                response: Response<PenawaranResponse>
            ) {
                if (response.isSuccessful) {
                    val res = response.body()

                    if (res != null && res.status == 1) {
                        if (!res.data.isNullOrEmpty()) {
                            penawaranVM.deleteAllData()
                            res.data?.forEach {
                                // nilai rate
                                if (!it.starrate.isNullOrEmpty() && it.starrate != "") {
                                    // Formats to one decimal using the default locale, so "4.67"
                                    // becomes "4.7". On devices whose locale uses a comma
                                    // separator, the stored text uses a comma.
                                    it.starrate = String.format("%.1f", it.starrate?.toFloat())
                                } else {
                                    it.starrate = "0"
                                }

                                // jumlah yang memberi rate
                                if (it.startotal.isNullOrEmpty() || it.startotal == "") {
                                    // A missing count is stored as "0", the same default a missing
                                    // rating gets.
                                    it.startotal = "0"
                                }

                                // savefavorite
                                val fav = PreferenceHelper.getIklanFavorite(this@MainActivity)?.split(",")?.find { id ->
                                    id == it.id.toString()
                                }

                                val like = if (fav == null) 0 else 1

                                val penawaran = PenawaranEntity(
                                    it.id,
                                    it.idwisata,
                                    it.img,
                                    it.title,
                                    like,
                                    it.place,
                                    it.time,
                                    it.starrate,
                                    it.startotal,
                                    it.price,
                                    it.tourguide
                                )
                                penawaranVM.insert(penawaran)
                            }
                            rvPenawaran.visibility = View.VISIBLE
                        }
                    }
                    shimmerPenawaran.visibility = View.GONE
                    shimmerPenawaran.stopShimmer()
                } else {
                    handlerErrorResponse(this@MainActivity, response.code())
                }
                refreshPenawaran = true
                finishRefresh()
            }

            override fun onFailure(call: Call<PenawaranResponse>, t: Throwable) {
                showToast("Network Failure")
                refreshPenawaran = true
                finishRefresh()
            }
        })
    }

    /**
     * Same reply rules as getEvent, with one extra fixed entry stored before the server's
     * categories on every successful reload. Every stored category gets false as its last field.
     */
    private fun getExplore() {
        val call =
            ServiceGenerator.createService(
                ServiceInterface::class.java,
                ConstantValue.AUTH_USERNAME,
                ConstantValue.AUTH_PASSWORD
            ).getExplore()

        call?.enqueue(object : Callback<KategoriResponse> {
            override fun onResponse(
                call: Call<KategoriResponse>,
                response: Response<KategoriResponse>
            ) {
                if (response.isSuccessful) {
                    val res = response.body()

                    if (res != null && res.status == 1) {
                        if (!res.data.isNullOrEmpty()) {
                            kategoriVM.deleteAllData()

                            // Inserted before the server items on each reload; onClickKategori
                            // passes id 0 when it is tapped.
                            val kategoriE = KategoriEntity(0, "Semua", "", "", "", 0, false)
                            kategoriVM.insert(kategoriE)

                            res.data?.forEach {
                                val wisata = KategoriEntity(
                                    it.id,
                                    it.title,
                                    it.desc,
                                    it.img,
                                    it.icon,
                                    it.istransportasi,
                                    false
                                )
                                kategoriVM.insert(wisata)
                            }
                            rvExplore.visibility = View.VISIBLE
                        }
                    }
                    shimmerExplore.visibility = View.GONE
                    shimmerExplore.stopShimmer()
                } else {
                    handlerErrorResponse(this@MainActivity, response.code())
                }
                refreshExplore = true
                finishRefresh()
            }

            override fun onFailure(call: Call<KategoriResponse>, t: Throwable) {
                showToast("Network Failure")
                refreshExplore = true
                finishRefresh()
            }
        })
    }

    /**
     * Called from loadService with whatever mLocation holds, and again from onConnected or
     * startLocationUpdates once a location is known. Both paths set refreshRekomendasi and call
     * finishRefresh, so a location-driven reply can also count toward a refresh in progress.
     */
    private fun getRekomendasi(lat: String, lng: String) {
        val call =
            ServiceGenerator.createService(
                ServiceInterface::class.java,
                ConstantValue.AUTH_USERNAME,
                ConstantValue.AUTH_PASSWORD
            ).postRekomendasi(lat, lng)

        call?.enqueue(object : Callback<RekomendasiResponse> {
            override fun onResponse(
                call: Call<RekomendasiResponse>,
                response: Response<RekomendasiResponse>
            ) {
                if (response.isSuccessful) {
                    val res = response.body()

                    if (res != null && res.status == 1) {
                        if (!res.data.isNullOrEmpty()) {
                            rekomendasiVM.deleteAllData()
                            res.data?.forEach {
                                // nilai rate
                                if (!it.starrate.isNullOrEmpty() && it.starrate != "") {
                                    it.starrate = String.format("%.1f", it.starrate?.toFloat())
                                } else {
                                    it.starrate = "0"
                                }

                                // jumlah yang memberi rate
                                if (it.startotal.isNullOrEmpty() || it.startotal == "") {
                                    it.startotal = "0"
                                }

                                // jarak
                                it.distance = String.format("%.2f", it.distance?.toFloatOrNull())

                                val rekomendasi = RekomendasiEntity(
                                    it.id,
                                    it.img,
                                    it.title,
                                    it.distance,
                                    it.starrate,
                                    it.startotal,
                                    it.imguser,
                                    it.nmuser,
                                    it.comment
                                )
                                rekomendasiVM.insert(rekomendasi)
                            }
                            rvRekomendasi.visibility = View.VISIBLE
                        }
                    }
                    shimmerRekomendasi.visibility = View.GONE
                    shimmerRekomendasi.stopShimmer()
                } else {
                    handlerErrorResponse(this@MainActivity, response.code())
                }
                refreshRekomendasi = true
                finishRefresh()
            }

            override fun onFailure(call: Call<RekomendasiResponse>, t: Throwable) {
                // Unlike the other lists, this shows the throwable's message; a null message shows
                // the text "null".
                showToast(t.message.toString())
                refreshRekomendasi = true
                finishRefresh()
            }

        })
    }

    /**
     * Offline, nothing changes except that the no-internet sheet opens. Otherwise the stored row
     * is updated first, then the favorite list in preferences is rewritten, and finally the whole
     * list is sent. Any save value other than 1, including null, takes the removal branch.
     */
    fun updateSaveEvent(id: Int?, save: Int?) {
        if (isNetworkAvailable(this)) {
            eventVM.updateDataFavorite(id, save)

            if (save == 1) {
                // A list that reads "0", null or "" is replaced by the id alone; otherwise ",id"
                // is appended. Example: "3" with id 5 becomes "3,5". Nothing checks for an id that
                // is already present, so saving 5 again gives "3,5,5".
                if (PreferenceHelper.getEventFavorite(this) == "0" || PreferenceHelper.getEventFavorite(this) == null || PreferenceHelper.getEventFavorite(
                        this
                    ) == ""
                ) {
                    PreferenceHelper.setEventFavorite(this, id.toString())
                } else {
                    PreferenceHelper.setEventFavorite(
                        this,
                        String.format("%s,%s", PreferenceHelper.getEventFavorite(this), id)
                    )
                }
            } else {
                // Removal drops every entry equal to the id, so "3,5,5" without 5 becomes "3", and
                // removing the only id leaves "".
                PreferenceHelper.setEventFavorite(
                    this,
                    PreferenceHelper.getEventFavorite(this)?.split(",")
                        ?.filter { it != id.toString() }?.joinToString(",")
                        .toString()
                )
            }
            // The server receives the full list read back from preferences after the write, not
            // just the id that changed.
            postEvent(
                PreferenceHelper.getEventFavorite(this).toString(),
                PreferenceHelper.getIdUser(this).toString()
            )
        } else {
            bottomSheetNoInternet()
        }
    }

    /**
     * The reply is only logged. A failure shows a toast, but the local row and the preference keep
     * their new state.
     */
    private fun postEvent(save: String, iduser: String) {
        val call =
            ServiceGenerator.createService(
                ServiceInterface::class.java,
                ConstantValue.AUTH_USERNAME,
                ConstantValue.AUTH_PASSWORD
            ).saveEvent(save, iduser)

        call?.enqueue(object : Callback<DefaultResponse> {
            override fun onResponse(
                call: Call<DefaultResponse>,
                response: Response<DefaultResponse>
            ) {
                if (response.isSuccessful) {
                    val res = response.body()

                    if (res != null && res.status == 1) {
                        Log.d(TAG, "onResponse: Save Success")
                    }
                } else {
                    handlerErrorResponse(this@MainActivity, response.code())
                }
            }

            override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                showToast("Network Failure")
            }
        })
    }

    /**
     * Mirrors updateSaveEvent for the penawaran rows and the iklan favorite list, with the same
     * rules for adding, removing and an empty list.
     */
    fun updateSavePenawaran(id: Int?, save: Int?) {
        if (isNetworkAvailable(this)) {
            penawaranVM.updateDataFavorite(id, save)

            if (save == 1) {
                if (PreferenceHelper.getIklanFavorite(this) == "0"
                    || PreferenceHelper.getIklanFavorite(this) == null
                    || PreferenceHelper.getIklanFavorite(this) == ""
                ) {
                    PreferenceHelper.setIklanFavorite(this, id.toString())
                } else {
                    PreferenceHelper.setIklanFavorite(
                        this, String.format(
                            "%s,%s",
                            PreferenceHelper.getIklanFavorite(this), id
                        )
                    )
                }
            } else {
                PreferenceHelper.setIklanFavorite(
                    this,
                    PreferenceHelper.getIklanFavorite(this)?.split(",")
                        ?.filter { it != id.toString() }?.joinToString(",").toString()
                )
            }
            postPenawaran(
                PreferenceHelper.getIklanFavorite(this).toString(),
                PreferenceHelper.getIdUser(this).toString()
            )
        } else {
            bottomSheetNoInternet()
        }
    }

    /**
     * Handled the same way as postEvent; nothing local is rolled back on failure.
     */
    private fun postPenawaran(save: String, iduser: String) {
        val call =
            ServiceGenerator.createService(
                ServiceInterface::class.java,
                ConstantValue.AUTH_USERNAME,
                ConstantValue.AUTH_PASSWORD
            ).saveIklan(save, iduser)

        call?.enqueue(object : Callback<DefaultResponse> {
            override fun onResponse(
                call: Call<DefaultResponse>,
                response: Response<DefaultResponse>
            ) {
                if (response.isSuccessful) {
                    val res = response.body()

                    if (res != null && res.status == 1) {
                        Log.d(TAG, "onResponse: Save Success")
                    }
                } else {
                    handlerErrorResponse(this@MainActivity, response.code())
                }
            }

            override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                showToast("Network Failure")
            }
        })
    }

    /**
     * Runs only when both fine and coarse location are granted. If Play services are available and
     * location is off, buildGoogleApiClient asks the user to turn it on; if location is already
     * on, nothing is done here. Without Play services, the system location settings screen opens,
     * after the error dialog if the error can be resolved.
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
                if (!isLocationEnabled()) {
                    buildGoogleApiClient()
                }
            } else {
                intent =
                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivity(intent)
            }
        }
    }

    /**
     * Any result other than SUCCESS returns false. The dialog appears only for errors the user can
     * resolve, and it uses ConstantValue.PLAY_SERVICES_REQUEST as its request code.
     */
    private fun checkPlayServices(): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this)
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                val errorDialog =
                    googleApiAvailability.getErrorDialog(this, resultCode, ConstantValue.PLAY_SERVICES_REQUEST)
                errorDialog?.show()
            }
            return false
        }
        return true
    }

    /**
     * Disconnects and replaces the current client, and onStart and onStop then act on this one. The
     * request asks for high accuracy with a 10 s interval and a 5 s fastest interval. Here it is
     * used only for the settings check, not for updates.
     */
    @Synchronized
    fun buildGoogleApiClient() {
        mGoogleApiClient?.disconnect()
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API).build()
        // connect is asynchronous, so onConnected for this new client runs later and reads the
        // location then.
        mGoogleApiClient?.connect()

        val locationRequest = LocationRequest()
        locationRequest.setInterval(10000)
        locationRequest.setFastestInterval(5000)
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)

        val builder =
            LocationSettingsRequest.Builder().addLocationRequest(locationRequest)


        val result =
            mGoogleApiClient?.let {
                LocationServices.SettingsApi.checkLocationSettings(
                    it,
                    builder.build()
                )
            }

        // Ask the user to turn on location when the settings need a resolution
        result?.setResultCallback { status ->
            val conditionStatus = status.status

            // Only RESOLUTION_REQUIRED is acted on; success and every other status code pass
            // without any action. The dialog's answer comes back under
            // ConstantValue.REQUEST_CHECK_SETTINGS.
            when (conditionStatus.statusCode) {
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                    conditionStatus.startResolutionForResult(this, ConstantValue.REQUEST_CHECK_SETTINGS)
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * True when either the GPS or the network provider is on. Example: with GPS off and network
     * on, location counts as enabled and onGps skips the settings prompt.
     */
    private fun isLocationEnabled(): Boolean {
        val locationManager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        return locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager
            .isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * The guard returns only when neither permission is granted, so one granted permission is
     * enough to go on. A null last location starts periodic updates; otherwise the location
     * triggers one rekomendasi fetch with real coordinates, and later reconnects after onStart do
     * not repeat it.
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
            // No location permission granted
            return
        }
        mLocation =
            mGoogleApiClient?.let {
                LocationServices.FusedLocationApi.getLastLocation(
                    it
                )
            }


        if (mLocation == null) {
            startLocationUpdates()
        } else {

            if (!loadRekomendasiUpdateLoc && isNetworkAvailable(this)) {
                getRekomendasi(
                    mLocation?.latitude.toString(),
                    mLocation?.longitude.toString()
                )
                // Set right after the call is enqueued, so a request that fails is not retried
                // from here.
                loadRekomendasiUpdateLoc = true
            }
        }
    }


    override fun onConnectionSuspended(i: Int) {
        // Reconnects the same client immediately, with no delay or retry limit.
        mGoogleApiClient?.connect()
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Log.i(TAG, "onConnectionFailed : ${connectionResult.errorCode}")
    }

    /**
     * The passed location is ignored and mLocation is read again from the client. This path starts
     * no rekomendasi fetch, so a fix that arrives here is used only by the next loadService.
     */
    override fun onLocationChanged(location: Location) {
        mLocation = mGoogleApiClient?.let {
            LocationServices.FusedLocationApi.getLastLocation(
                it
            )
        }
    }

    private fun startLocationUpdates() {
        // Updates come every 5 s, or every 2 s at the fastest, at high accuracy. This differs from
        // the 10 s and 5 s request in buildGoogleApiClient, which serves only the settings check.
        val locationRequest =
            LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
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
            // No location permission granted
            return
        }
        mLocation =
            mGoogleApiClient?.let { LocationServices.FusedLocationApi.getLastLocation(it) }
        // This runs right after getLastLocation returned null in onConnected, so this second read
        // may still be null. Only a location read here fetches and sets the flag, so a later
        // connection with a location can still fetch.
        if (mLocation != null && !loadRekomendasiUpdateLoc && isNetworkAvailable(this)) {
            getRekomendasi(
                mLocation?.latitude.toString(),
                mLocation?.longitude.toString()
            )
            loadRekomendasiUpdateLoc = true
        }

        // Registers this activity as the listener, so each update reaches onLocationChanged while
        // the client stays connected.
        mGoogleApiClient?.let {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                it,
                locationRequest,
                this
            )
        }
    }
}
