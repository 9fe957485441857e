/*
 * Shows one detail screen for four kinds of item, chosen by the integer "detail" extra: 1 loads a
 * penawaran, 2 an event, 3 a ticket, and any other value a place. onCreate binds the views, wires
 * the listeners and calls loadService, which starts the request for that mode. The Retrofit
 * callback passes the body to a set* method, which stores the model in that mode's field, fills
 * the shared views and swaps the loading layer for the content. Click handlers later read the
 * stored model for the same mode, so they pass null data along until the first response has
 * arrived. The refresh flag keeps content visible during swipe or result-driven reloads. An audio
 * player is prepared once on a background task, then paused or resumed, and drives a seek bar
 * through a one-second handler loop.
 */
package com.lorratia.lunpia.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.location.LocationManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.BindView
import butterknife.ButterKnife

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lorratia.lunpia.R
import com.lorratia.lunpia.adapter.RelasiDetailAdapter
import com.lorratia.lunpia.api.ServiceGenerator
import com.lorratia.lunpia.api.ServiceInterface
import com.lorratia.lunpia.api.response.DataDiriResponse
import com.lorratia.lunpia.api.response.DefaultResponse
import com.lorratia.lunpia.api.response.DetailEventModel
import com.lorratia.lunpia.api.response.DetailEventResponse
import com.lorratia.lunpia.api.response.DetailPenawaranModel
import com.lorratia.lunpia.api.response.DetailPenawaranResponse
import com.lorratia.lunpia.api.response.DetailPlaceModel
import com.lorratia.lunpia.api.response.DetailPlaceResponse
import com.lorratia.lunpia.api.response.DetailTicketMuseumResponse
import com.lorratia.lunpia.api.response.RelasiPenawaranModel
import com.lorratia.lunpia.api.response.TicketMuseumModel
import com.lorratia.lunpia.api.response.TicketPengunjungModel
import com.lorratia.lunpia.api.response.TicketTransactionModel
import com.lorratia.lunpia.arcore.ARActivity
import com.lorratia.lunpia.constant.ConstantValue
import com.lorratia.lunpia.fragment.BookingTicketEventBSD
import com.lorratia.lunpia.fragment.RegisterEventBSD
import com.lorratia.lunpia.helper.PreferenceHelper
import com.lorratia.lunpia.helper.dateSqlToFullDate
import com.lorratia.lunpia.helper.dateSqlToMidDate
import com.lorratia.lunpia.helper.dateTimeToMilli
import com.lorratia.lunpia.helper.getCurrentDate
import com.lorratia.lunpia.helper.getCurrentDateTime
import com.lorratia.lunpia.helper.goToSettings
import com.lorratia.lunpia.helper.handlerErrorResponse
import com.lorratia.lunpia.helper.isNetworkAvailable
import com.lorratia.lunpia.helper.isValidContextForGlide
import com.lorratia.lunpia.helper.removeSeconds
import com.lorratia.lunpia.helper.textToImage
import com.lorratia.lunpia.helper.timestampToFullDate
import com.lorratia.lunpia.helper.toCurrency
import com.lorratia.lunpia.listener.ItemRelasiDetailClickListener
import com.lorratia.lunpia.util.CustomActivity
import com.lorratia.lunpia.viewmodel.EventVM
import com.lorratia.lunpia.viewmodel.KategoriItemVM

import java.util.Locale

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import uk.co.appoly.arcorelocation.utils.ARLocationPermissionHelper

/**
 * Registers itself as the click listener of the RelasiDetailAdapter list and as the swipe-refresh
 * listener; both registrations happen in initListener, after initView has created the adapter.
 */
class DetailActivity : CustomActivity(), ItemRelasiDetailClickListener,
    SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.layContent)
    lateinit var layContent: LinearLayout

    @BindView(R.id.layImage)
    lateinit var layImagePlace: LinearLayout

    @BindView(R.id.layLoading)
    lateinit var layLoading: RelativeLayout

    @BindView(R.id.progressBar)
    lateinit var progressBar: ProgressBar

    @BindView(R.id.tvViewDesc)
    lateinit var tvViewDesc: TextView

    @BindView(R.id.title)
    lateinit var title: TextView

    @BindView(R.id.tvDesc)
    lateinit var tvDesc: TextView

    @BindView(R.id.tvLoc)
    lateinit var tvLoc: TextView

    @BindView(R.id.tvDescOpen)
    lateinit var tvDescOpen: TextView

    @BindView(R.id.tvReview)
    lateinit var tvReview: TextView

    @BindView(R.id.tvDateReview)
    lateinit var tvDateReview: TextView

    @BindView(R.id.tvPrice)
    lateinit var tvPrice: TextView

    @BindView(R.id.tvOpen)
    lateinit var tvOpen: TextView

    @BindView(R.id.tvNarasiDesc)
    lateinit var tvNarasiDesc: TextView

    @BindView(R.id.tvNarasiRelasi)
    lateinit var tvNarasiRelasi: TextView

    @BindView(R.id.tvKumpul)
    lateinit var tvKumpul: TextView

    @BindView(R.id.tvDate)
    lateinit var tvDate: TextView

    @BindView(R.id.tvAudio)
    lateinit var tvAudio: TextView

    @BindView(R.id.tvRelasi)
    lateinit var tvRelasi: TextView

    @BindView(R.id.tvUser)
    lateinit var tvUser: TextView

    @BindView(R.id.btnBuyTicket)
    lateinit var btnBuyTicket: Button

    @BindView(R.id.tvBuyTicket)
    lateinit var tvBuyTicket: TextView

    @BindView(R.id.btnDaftar)
    lateinit var btnDaftar: Button

    @BindView(R.id.btnScanQR)
    lateinit var btnScanQR: Button

    @BindView(R.id.starRate)
    lateinit var starRate: TextView

    @BindView(R.id.starTotal)
    lateinit var starTotal: TextView

    @BindView(R.id.btnViewComment)
    lateinit var btnViewComment: Button

    @BindView(R.id.titleToolbar)
    lateinit var titleToolbar: TextView

    @BindView(R.id.addReview)
    lateinit var addReview: CardView

    @BindView(R.id.imgLoading)
    lateinit var imgLoading: ImageView

    @BindView(R.id.image1)
    lateinit var image1: ImageView

    @BindView(R.id.image2)
    lateinit var image2: ImageView

    @BindView(R.id.image3)
    lateinit var image3: ImageView

    @BindView(R.id.cvFitur)
    lateinit var cvFitur: CardView

    @BindView(R.id.rating)
    lateinit var rating: RatingBar

    @BindView(R.id.imgBack)
    lateinit var imgBack: ImageView

    @BindView(R.id.imgARGuide)
    lateinit var imgARGuide: ImageView

    @BindView(R.id.imgPlay)
    lateinit var imgPlay: ImageView

    @BindView(R.id.imgUser)
    lateinit var imgUser: ImageView

    @BindView(R.id.imgDirection)
    lateinit var imgDirection: ImageView

    @BindView(R.id.imgNearby)
    lateinit var imgNearby: ImageView

    @BindView(R.id.imgSave)
    lateinit var imgSave: ImageView

    @BindView(R.id.imgOpen)
    lateinit var imgOpen: ImageView

    @BindView(R.id.imgRundown)
    lateinit var imgRundown: ImageView

    @BindView(R.id.layStar)
    lateinit var layStar: LinearLayout

    @BindView(R.id.layBuyTicket)
    lateinit var layBuyTicket: LinearLayout

    @BindView(R.id.layOpen)
    lateinit var layOpen: LinearLayout

    @BindView(R.id.swipeToRefresh)
    lateinit var swipeToRefresh: SwipeRefreshLayout

    @BindView(R.id.layReview)
    lateinit var layReview: RelativeLayout

    @BindView(R.id.layCheckIn)
    lateinit var layCheckIn: LinearLayout

    @BindView(R.id.tvCheckIn)
    lateinit var tvCheckIn: TextView

    @BindView(R.id.tvCheckOut)
    lateinit var tvCheckOut: TextView

    @BindView(R.id.tvInfoLain)
    lateinit var tvInfoLain: TextView

    @BindView(R.id.tvDataInfoLain)
    lateinit var tvDataInfoLain: TextView

    @BindView(R.id.layTourGuide)
    lateinit var layTourGuide: LinearLayout

    @BindView(R.id.layTicket)
    lateinit var layTicket: LinearLayout

    @BindView(R.id.layPlayAudio)
    lateinit var layPlayAudio: RelativeLayout

    @BindView(R.id.layAddReview)
    lateinit var layAddReview: RelativeLayout

    @BindView(R.id.layDate)
    lateinit var layDate: LinearLayout

    @BindView(R.id.layRundown)
    lateinit var layRundown: LinearLayout

    @BindView(R.id.cvImgViewAll)
    lateinit var cvImgViewAll: CardView

    @BindView(R.id.layLoc)
    lateinit var layLoc: LinearLayout

    @BindView(R.id.seekBarAudio)
    lateinit var seekBarAudio: SeekBar

    @BindView(R.id.tvTourguide)
    lateinit var tvTourguide: TextView

    @BindView(R.id.rvRelasi)
    lateinit var rvRelasi: RecyclerView

    /**
     * Mode selector read from the "detail" extra. Values 1, 2 and 3 pick the penawaran, event and
     * ticket paths, and anything else, 0 included, picks the place path. Bundle.getInt returns 0
     * for a missing key, so an intent without this extra lands on the place path.
     */
    private var detail: Int? = null
    /**
     * Last model loaded for each mode. loadService checks the one for the current mode to decide
     * whether a failed offline attempt keeps the loading layer up, and the click handlers read
     * them. Each stays null until its first successful response.
     */
    private var dataPlace: DetailPlaceModel? = null
    private var dataPenawaran: DetailPenawaranModel? = null
    private var dataEvent: DetailEventModel? = null
    private var dataTicketMuseum: TicketMuseumModel? = null
    /**
     * Set from every ticket response, possibly to null. Null, is_expired == 1 and is_hadir == 1
     * decide both the button text in setDetailTicket and the branch that btnDaftar takes, so the
     * two must keep matching.
     */
    private var dataTicketTransaction: TicketTransactionModel? = null
    /**
     * Id sent to every detail request as text; a missing "id" extra becomes 0 through getInt.
     */
    private var iddetail: Int? = null
    /**
     * Only read in event mode, where the value 1 replaces the review block with the registration
     * and scan buttons; in other modes it stays null.
     */
    private var event: Int? = null

    /**
     * Raw image string with entries separated by "|||". The whole string goes to the gallery,
     * while only its first three entries are drawn on this screen.
     */
    private var imageListUrl: String? = null
    /**
     * True while a swipe or result-driven reload runs, so the get* methods skip hiding the content
     * behind the loading layer. Both callbacks of each request set it back to false.
     */
    private var refresh: Boolean = false
    /**
     * Saved state kept as text: "1" when the id is in the matching preference list and "0"
     * otherwise. A save-icon tap turns "0" into a save and any other value into an unsave. The
     * penawaran path never sets it.
     */
    private var idsave: String? = null
    /**
     * Created in initView, which must run before initListener attaches this activity as its click
     * listener.
     */
    private var relasiAdapter: RelasiDetailAdapter? = null
    private val TAG = "DetailActivity"

    /**
     * Refilled from each place response and handed to the adapter as a whole.
     */
    private var relasiModel: ArrayList<RelasiPenawaranModel>? = ArrayList()
    /**
     * Visitor list of the current ticket transaction. Each ticket response clears and refills it,
     * and it reaches the booking sheet only while the transaction is not expired.
     */
    private val ticketPengunjungModel = ArrayList<TicketPengunjungModel>()
    /**
     * Limits from the ticket response, passed to the booking sheet as MAX and DATE. The values 1
     * and 7 remain only when a response omits them.
     */
    private var maxOrder = 1
    private var maxDate = 7
    /**
     * Set only by getStatusPendaftaran when the server reports isDaftar "1"; btnDaftar and the
     * registration dialog read it. Nothing here clears it back to null.
     */
    private var statusPendaftaran: DataDiriResponse? = null
    /**
     * Stream address taken from the place model and handed to Player on the first play tap.
     */
    private var linkAudio: String? = null
    /**
     * Whether the play button is in its playing state. Taps flip it; onPause, completion and a
     * failed preparation force it back to false.
     */
    private var playPause: Boolean = false
    /**
     * Whether the description is currently expanded.
     */
    private var viewDesc: Boolean = false
    /**
     * A single player for the whole activity lifetime, released in onDestroy. Player sets its data
     * source, which MediaPlayer accepts only in the idle state, so it must be new or reset
     * whenever a Player runs.
     */
    private val mediaPlayer = MediaPlayer()
    /**
     * A Handler built without a looper binds to the thread that constructs the activity, the main
     * thread, so updater runs there and may touch the seek bar.
     */
    private val handler = Handler()
    /**
     * True until a preparation succeeds, and true again after playback completes. While it is
     * true, a play tap starts a new Player instead of resuming.
     */
    private var initialStage: Boolean = true
    /**
     * Both view models are injected lazily by Koin on first use, which is the first save or unsave
     * tap in place or event mode.
     */
    private val kategoriItemVM: KategoriItemVM by inject()
    private val eventVM: EventVM by inject()


    /**
     * Binding must come before initView and initListener, because both touch the bound views.
     * Extras are read last, so the first load starts with all listeners wired. Without extras
     * nothing is loaded and the screen keeps its layout defaults.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)
        ButterKnife.bind(this)

        initView()
        initListener()

        val extra = intent.extras
        if (extra != null) {
            detail = extra.getInt("detail")
            iddetail = extra.getInt("id")
            // The event flag is read only in mode 2, so it stays null in every other mode.
            if (detail == 2) event = extra.getInt("event")
            loadService(detail, iddetail.toString())
        }
    }

    /**
     * Chooses the loading picture by night mode, sets the audio stream type while the player is
     * still idle, and attaches a horizontal list whose adapter initListener needs.
     */
    private fun initView() {
        titleToolbar.text = getString(R.string.detail)
        swipeToRefresh.setColorSchemeResources(R.color.colorPrimary)
        // The night-mode bits of uiMode pick the picture, and undefined is treated like day.
        when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> imgLoading.setImageResource(R.drawable.img_loading_night)
            Configuration.UI_MODE_NIGHT_NO -> imgLoading.setImageResource(R.drawable.img_loading)
            Configuration.UI_MODE_NIGHT_UNDEFINED -> imgLoading.setImageResource(R.drawable.img_loading)
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        relasiAdapter = RelasiDetailAdapter()
        rvRelasi.layoutManager =
            LinearLayoutManager(rvRelasi.context, LinearLayoutManager.HORIZONTAL, false)
        rvRelasi.adapter = relasiAdapter
    }

    /**
     * Registers every click and seek handler. Most of them branch on detail and read the model
     * field of that mode, so a tap before the first response sends null data along.
     */
    private fun initListener() {
        relasiAdapter?.setClickListener(this)
        swipeToRefresh.setOnRefreshListener(this)
        imgBack.setOnClickListener { onBackPressed() }
        // Below Android N the AR guide is not opened and a warning sheet appears instead.
        // Otherwise onGps checks permissions and location services first.
        imgARGuide.setOnClickListener {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) bottomSheetWarning()
            else onGps()
        }

        // Toggles between three collapsed lines and the full text. lineCount reflects the current
        // layout, so setting maxLines to it shows every line.
        tvViewDesc.setOnClickListener {
            viewDesc = if (viewDesc) {
                tvViewDesc.text = getString(R.string.baca_selengkapnya)
                tvDesc.maxLines = 3
                false
            } else {
                tvViewDesc.text = getString(R.string.tampilkan_lebih_sedikit)
                tvDesc.maxLines = tvDesc.lineCount
                true
            }
        }

        // Play button as a small state machine. Example: the first tap, with initialStage true and
        // a network, starts Player, which prepares and starts the stream. A second tap pauses and
        // stops the seek-bar loop. A third tap, with initialStage now false, resumes and restarts
        // the loop without preparing again.
        imgPlay.setOnClickListener {
            playPause = if (!playPause) {
                imgPlay.setImageResource(R.drawable.ic_pause)
                // After a successful preparation, resuming needs no network, and start is skipped
                // if the player is already playing.
                if (!initialStage) {
                    if (!mediaPlayer.isPlaying) {
                        mediaPlayer.start()
                        updateSeekBar()
                    }
                    true
                } else {
                    // The first play needs the network because it prepares from linkAudio.
                    // Offline, the icon and the state go straight back to play.
                    if (isNetworkAvailable(this)) {
                        Player().execute(linkAudio)
                        true
                    } else {
                        imgPlay.setImageResource(R.drawable.ic_play)
                        bottomSheetNoInternet()
                        false
                    }
                }
            } else {
                // Removing the pending updater ends the one-second loop while paused.
                imgPlay.setImageResource(R.drawable.ic_play)
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.pause()
                    handler.removeCallbacks(updater)
                }
                false
            }
        }

        // Both review screens receive the current mode and that mode's model under the same key.
        // The else branch covers mode 0 and any other value. Request code 1 lets an OK result
        // reload this screen in onActivityResult.
        btnViewComment.setOnClickListener {
            // Assigning intent replaces this activity's own intent object. The extras it held were
            // copied into fields in onCreate, and later code reads those fields.
            intent = Intent(this, ReviewActivity::class.java)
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

        // Seeking happens only when a drag is released, so the updater's progress writes never
        // cause seeks. Progress is in milliseconds because Player sets max to the duration.
        // Example: with max 180000, releasing at the middle calls seekTo(90000).
        seekBarAudio.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, b: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mediaPlayer.seekTo(seekBar.progress)
            }
        })

        // Gallery mode 1 receives the full separator-joined string, and nothing happens until a
        // model with images has loaded.
        cvImgViewAll.setOnClickListener {
            if (!imageListUrl.isNullOrEmpty()) {
                intent = Intent(this, GalleryActivity::class.java)
                intent.putExtra("gallery", 1)
                intent.putExtra("image", imageListUrl)
                startActivity(intent)
            }
        }

        // Mode 1 has no branch, so in that mode the map screen starts with no lat, lng or
        // placeDest extras.
        imgDirection.setOnClickListener {
            intent = Intent(this, DetailMapsActivity::class.java)
            when (detail) {
                0 -> {
                    intent.putExtra("lat", dataPlace?.lat)
                    intent.putExtra("lng", dataPlace?.lng)
                    intent.putExtra("placeDest", dataPlace?.namaWisata)
                }
                2 -> {
                    intent.putExtra("lat", dataEvent?.lat)
                    intent.putExtra("lng", dataEvent?.lng)
                    intent.putExtra("placeDest", dataEvent?.namaEvent)
                }
                3 -> {
                    intent.putExtra("lat", dataTicketMuseum?.lat)
                    intent.putExtra("lng", dataTicketMuseum?.lng)
                    intent.putExtra("placeDest", dataTicketMuseum?.nama_event)
                }
            }
            startActivity(intent)
        }

        // Only modes 0, 2 and 3 attach a model; the mode itself is always sent so the next screen
        // can tell which model type arrived.
        imgNearby.setOnClickListener {
            intent = Intent(this, NearbyActivity::class.java)
            when (detail) {
                0 -> intent.putExtra("dataPlace", dataPlace)
                2 -> intent.putExtra("dataPlace", dataEvent)
                3 -> intent.putExtra("dataPlace", dataTicketMuseum)
            }
            intent.putExtra("detail", detail)
            startActivity(intent)
        }

        // The requested state is the opposite of idsave. Mode 1 has no branch, so the tap does
        // nothing there.
        imgSave.setOnClickListener {
            when (detail) {
                0 -> {
                    if (idsave == "0") updateSaveFavorite(dataPlace?.id?.toInt(), 1)
                    else updateSaveFavorite(dataPlace?.id?.toInt(), 0)
                }
                2 -> {
                    if (idsave == "0") updateSaveEvent(dataEvent?.id?.toInt(), 1)
                    else updateSaveEvent(dataEvent?.id?.toInt(), 0)
                }
                3 -> {
                    if (idsave == "0") updateSaveTicket(dataTicketMuseum?.id_ticket, 1)
                    else updateSaveTicket(dataTicketMuseum?.id_ticket, 0)
                }
            }
        }

        // The rundown source is picked by mode, and the place path has none. The gallery opens in
        // mode 0 only when the string is non-empty.
        imgRundown.setOnClickListener {
            val rundown = when (detail) {
                2 -> dataEvent?.rundown
                3 -> dataTicketMuseum?.rundown
                1 -> dataPenawaran?.rundown
                else -> null
            }
            if (!rundown.isNullOrEmpty()) {
                intent = Intent(this, GalleryActivity::class.java)
                intent.putExtra("gallery", 0)
                intent.putExtra("image", rundown)
                startActivity(intent)
            }
        }

        btnDaftar.setOnClickListener {
            when (detail) {
                // In event mode, a stored registration shows the QR dialog. Otherwise, when
                // online, an event without url opens the register sheet and one with url opens in
                // WebViewActivity; offline, only the no-internet sheet appears.
                2 -> {
                    if (statusPendaftaran?.isDaftar == "1") {
                        showDialogDetailEvent()
                    } else {
                        if (isNetworkAvailable(this)) {
                            if (dataEvent?.url.isNullOrEmpty()) {
                                bottomSheetRegisterEvent()
                            } else {
                                intent = Intent(this, WebViewActivity::class.java)
                                intent.putExtra("type", 2)
                                intent.putExtra("url", dataEvent?.url)
                                startActivity(intent)
                            }
                        } else bottomSheetNoInternet()
                    }
                }
                // Ticket mode: with no transaction, or an expired one, the booking sheet opens. An
                // attended ticket shows warning 1. Otherwise the sheet opens for the existing
                // booking, with this window's brightness first raised to full (the user's setting
                // stays as it is).
                3 -> {
                    if (dataTicketTransaction == null) {
                        bottomSheetTicketEvent()
                    } else {
                        if (dataTicketTransaction?.is_expired == 1) {
                            bottomSheetTicketEvent()
                        } else {
                            if (dataTicketTransaction?.is_hadir == 1) {
                                bottomSheetWarning(1)
                            } else {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    window.attributes = window.attributes.apply { screenBrightness = 1f }
                                    bottomSheetTicketEvent()
                                } else {
                                    // From Android M on, raising the brightness here depends on
                                    // the write-settings permission. Without it, the user is sent
                                    // to that settings screen and the sheet does not open on this
                                    // tap.
                                    if (Settings.System.canWrite(this)) {
                                        window.attributes = window.attributes.apply { screenBrightness = 1f }
                                        bottomSheetTicketEvent()
                                    } else goToSettings(
                                        this,
                                        Settings.ACTION_MANAGE_WRITE_SETTINGS
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // Carries only the place model; setDetailPlace shows this button's layout when istiket is
        // "1".
        btnBuyTicket.setOnClickListener {
            intent = Intent(this, BuyTicketActivity::class.java)
            intent.putExtra("dataPlaceTicket", dataPlace)
            startActivity(intent)
        }

        // This button becomes visible only in event mode, for users whose id appears in idPanitia,
        // and it always sends the event model.
        btnScanQR.setOnClickListener {
            intent = Intent(this, ScanActivity::class.java)
            intent.putExtra("dataPlace", dataEvent)
            startActivity(intent)
        }

    }

    /**
     * Both review launches use request code 1. An OK result reloads the current mode with the
     * spinner on, and refresh keeps the content visible meanwhile.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                swipeToRefresh.isRefreshing = true
                refresh = true
                loadService(detail, iddetail.toString())
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // initialStage is left as it is, so after returning the next tap resumes the prepared
        // stream rather than preparing it again. An idle or completed player is not paused.
        if (mediaPlayer.isPlaying) mediaPlayer.pause()
        // playPause is forced false so the next tap takes the play branch. A pending updater tick
        // finds the player paused and does not post again.
        playPause = false
        imgPlay.setImageResource(R.drawable.ic_play)
    }

    /**
     * The updater is removed before release, so no queued tick calls isPlaying on a released
     * player, which MediaPlayer rejects with IllegalStateException.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(updater)
        mediaPlayer.release()
    }

    /**
     * Each run calls updateSeekBar, which posts this same runnable again while audio plays, so the
     * loop lasts exactly as long as playback.
     */
    private val updater = Runnable {
        updateSeekBar()
    }

    /**
     * Opens another instance of this activity in mode 1 for the tapped entry, so idIklan must
     * convert to an Int.
     */
    override fun onClickRelasi(view: View?, position: Int, data: RelasiPenawaranModel) {
        intent = Intent(this, DetailActivity::class.java)
        intent.putExtra("id", data.idIklan?.toInt())
        intent.putExtra("detail", 1)
        startActivity(intent)
    }

    /**
     * Writes the position and posts updater again after 1000 ms only while playing. Once paused or
     * completed, the next tick ends the chain by itself.
     */
    private fun updateSeekBar() {
        if (mediaPlayer.isPlaying) {
            seekBarAudio.progress = mediaPlayer.currentPosition
            handler.postDelayed(updater, 1000)
        }
    }

    /**
     * Public reload of the current mode. refresh is not set, so the content is hidden behind the
     * loading layer until the response arrives.
     */
    fun callbackTicket() {
        loadService(detail, iddetail.toString())
    }

    /**
     * Routes to the request for the mode, with 0, null and unknown values all going to the place
     * request. Offline, it shows the no-internet sheet and stops the spinner, and it keeps the
     * loading layer up only when that mode has never loaded data. A failed refresh therefore
     * leaves earlier content in place.
     */
    private fun loadService(detail: Int?, iddetail: String?) {
        if (isNetworkAvailable(this)) {
            when (detail) {
                1 -> getDetailPenawaran(iddetail)
                2 -> getDetailEvent(iddetail)
                3 -> getDetailTicket(iddetail)
                else -> getDetailPlace(iddetail)
            }
        } else {
            bottomSheetNoInternet()
            swipeToRefresh.isRefreshing = false
            when (detail) {
                1 -> {
                    if (dataPenawaran == null) {
                        layImagePlace.visibility = View.GONE
                        layContent.visibility = View.GONE
                        layLoading.visibility = View.VISIBLE
                    }
                }
                2 -> {
                    if (dataEvent == null) {
                        layImagePlace.visibility = View.GONE
                        layContent.visibility = View.GONE
                        layLoading.visibility = View.VISIBLE
                    }
                }
                3 -> {
                    if (dataTicketMuseum == null) {
                        layImagePlace.visibility = View.GONE
                        layContent.visibility = View.GONE
                        layLoading.visibility = View.VISIBLE
                    }
                }
                else -> {
                    if (dataPlace == null) {
                        layImagePlace.visibility = View.GONE
                        layContent.visibility = View.GONE
                        layLoading.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Swipe handler. The layout is already showing its spinner, and refresh keeps the content
     * visible.
     */
    override fun onRefresh() {
        refresh = true
        loadService(detail, iddetail.toString())
    }

    //region PLACE
    private fun getDetailPlace(iddetail: String?) {
        // The place request sends the id and the stored user id. Status 1 fills the screen and
        // refills the list; any other status only logs and leaves earlier content. Every outcome
        // stops the spinner and clears refresh.
        if (!refresh) {
            layImagePlace.visibility = View.GONE
            layContent.visibility = View.GONE
            layLoading.visibility = View.VISIBLE
        }
        val service = ServiceGenerator.createService(
            ServiceInterface::class.java,
            ConstantValue.AUTH_USERNAME,
            ConstantValue.AUTH_PASSWORD
        )
        val call = iddetail?.let {
            service.postDetailPlace(
                it,
                PreferenceHelper.getIdUser(this).toString()
            )
        }
        call?.enqueue(object : Callback<DetailPlaceResponse> {
            override fun onResponse(
                call: Call<DetailPlaceResponse>,
                response: Response<DetailPlaceResponse>
            ) {
                if (response.isSuccessful) {
                    val mData = response.body()
                    if (mData != null && mData.status == 1) {
                        if (mData.data?.detail != null) setDetailPlace(mData.data?.detail)

                        // A missing or empty list hides both headings and leaves the adapter's
                        // earlier data untouched.
                        if (!mData.data?.penawaran.isNullOrEmpty()) {
                            // refill the related offers instead of appending on every refresh
                            relasiModel?.clear()
                            mData.data?.penawaran?.forEach {
                                relasiModel?.add(
                                    RelasiPenawaranModel(
                                        it.idIklan,
                                        it.idwisata,
                                        it.image,
                                        it.nama,
                                        it.harga,
                                        it.kumpul
                                    )
                                )
                            }
                            relasiAdapter?.setData(relasiModel)
                        } else {
                            tvRelasi.visibility = View.GONE
                            tvNarasiRelasi.visibility = View.GONE
                        }

                    } else Log.d(TAG, "onResponse: status = 0")
                } else handlerErrorResponse(this@DetailActivity, response.code())
                swipeToRefresh.isRefreshing = false
                refresh = false
            }

            override fun onFailure(call: Call<DetailPlaceResponse>, t: Throwable) {
                showToast("Network Failure")
                swipeToRefresh.isRefreshing = false
                refresh = false
            }
        })
    }

    /**
     * Stores the place in dataPlace and fills the shared views from it. Null input changes
     * nothing, so the loading layer stays up.
     */
    private fun setDetailPlace(data: DetailPlaceModel?) {
        if (data != null) {
            dataPlace = data
            val options = RequestOptions()
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)

            title.text = data.namaWisata
            tvLoc.text = data.alamat
            // This layout is only ever made visible here, never hidden, so places without tickets
            // rely on its layout default.
            if (data.istiket == "1") layBuyTicket.visibility = View.VISIBLE
            linkAudio = data.audio
            tvDesc.text = data.overview
            imageListUrl = data.imgplace
            // Example: "a.jpg|||b.jpg|||c.jpg|||d.jpg" splits into four entries. Indices 0 to 2
            // load into image1 to image3, and d.jpg is reachable only through the gallery. With a
            // single entry, image2 and image3 keep whatever they already showed. Each load is
            // skipped when isValidContextForGlide rejects the activity.
            data.imgplace?.split("|||")?.withIndex()?.forEach {
                when (it.index) {
                    0 -> {
                        if (isValidContextForGlide(this)) Glide.with(this).load(it.value)
                            .apply(options)
                            .into(image1)
                    }
                    1 -> {
                        if (isValidContextForGlide(this)) Glide.with(this).load(it.value)
                            .apply(options)
                            .into(image2)
                    }
                    2 -> {
                        if (isValidContextForGlide(this)) Glide.with(this).load(it.value)
                            .apply(options)
                            .into(image3)
                    }
                }
            }

            // Both hours are joined to today's date and compared with now in milliseconds.
            // Example: jamBuka 08:00:00 and jamTutup 17:00:00 with a current time of 10:30 fall
            // inside, so the row shows open with the closing hour. At 18:00 it shows closed with
            // the opening hour.
            if (!data.jamBuka.isNullOrEmpty() && !data.jamTutup.isNullOrEmpty()) {
                layOpen.visibility = View.VISIBLE
                val nowDateTime = dateTimeToMilli(getCurrentDateTime())
                val jamTutup = dateTimeToMilli(
                    String.format(
                        "%s %s",
                        getCurrentDate(),
                        data.jamTutup
                    )
                )
                val nowTime = dateTimeToMilli(getCurrentDateTime())
                val jamBuka = dateTimeToMilli(
                    String.format(
                        "%s %s",
                        getCurrentDate(),
                        data.jamBuka
                    )
                )
                if (nowDateTime <= jamTutup && nowTime >= jamBuka) {
                    imgOpen.setColorFilter(resources.getColor(R.color.Green))
                    tvOpen.text = resources.getString(R.string.buka)
                    tvOpen.setTextColor(resources.getColor(R.color.Green))
                    tvDescOpen.text = String.format(
                        "%s %s WIB",
                        getString(R.string.sampai_pukul),
                        removeSeconds(data.jamTutup!!)
                    )
                } else {
                    imgOpen.setColorFilter(resources.getColor(R.color.Red))
                    tvOpen.text = resources.getString(R.string.tutup)
                    tvOpen.setTextColor(resources.getColor(R.color.Red))
                    tvDescOpen.text = String.format(
                        "%s %s WIB",
                        getString(R.string.buka_pukul),
                        removeSeconds(data.jamBuka!!)
                    )
                }
            } else {
                layOpen.visibility = View.GONE
            }

            // isTourguide "0" hides the guide row, and any other value, null included, shows it.
            if (data.isTourguide == "0") layTourGuide.visibility =
                View.GONE else layTourGuide.visibility = View.VISIBLE
            // This block runs after the opening-hours block, so a place with both check-in and
            // check-out hides the hours row even though it was made visible above.
            if (!data.checkin.isNullOrEmpty() && !data.checkout.isNullOrEmpty()) {
                layOpen.visibility = View.GONE
                layCheckIn.visibility = View.VISIBLE
                tvCheckIn.text = String.format("%s WIB", removeSeconds(data.checkin!!))
                tvCheckOut.text = String.format("%s WIB", removeSeconds(data.checkout!!))
            } else {
                layCheckIn.visibility = View.GONE
            }

            // tiket "0" hides the price row, and any other value shows it, formatted by
            // toCurrency.
            if (data.tiket == "0") {
                layTicket.visibility = View.GONE
            } else {
                layTicket.visibility = View.VISIBLE
                tvPrice.text = String.format("Rp %s", data.tiket?.let { toCurrency(it) })
            }

            // A missing or empty value in either field switches to the add-review prompt with zero
            // counters; the latest review appears only when both are present. avgrating must then
            // parse as a number, since toFloat throws otherwise. Example: "4.26" shows 4.3, with
            // the decimal separator of the default locale.
            if (data.jmlreview.isNullOrEmpty() || data.avgrating.isNullOrEmpty()) {
                layAddReview.visibility = View.VISIBLE
                btnViewComment.visibility = View.GONE
                layReview.visibility = View.GONE
                tvReview.text = resources.getString(R.string.belum_ada_ulasan)
                starRate.text = "0"
                starTotal.text = String.format(
                    "(0 %s)", resources.getString(R.string.ulasan)
                )
            } else {
                layAddReview.visibility = View.GONE
                btnViewComment.visibility = View.VISIBLE
                layReview.visibility = View.VISIBLE
                tvReview.text = String.format("“%s”", data.review)
                starRate.text = String.format("%.1f", data.avgrating?.toFloat())
                starTotal.text = String.format(
                    "(%s %s)",
                    data.jmlreview?.let { toCurrency(it) },
                    resources.getString(R.string.ulasan)
                )
                if (isValidContextForGlide(this)) Glide.with(this).load(data.pic).apply(options)
                    .into(imgUser)
                tvUser.text = data.nama
                tvDateReview.text = data.tgl?.let { timestampToFullDate(it) }
                // An absent rating, while the review count and average are present, shows no
                // stars.
                rating.rating = data.rating?.toFloatOrNull() ?: 0f
            }

            if (data.informasi.isNullOrEmpty()) {
                tvDataInfoLain.visibility = View.GONE
                tvInfoLain.visibility = View.GONE
            } else {
                tvDataInfoLain.visibility = View.VISIBLE
                tvInfoLain.visibility = View.VISIBLE
                tvDataInfoLain.text = data.informasi?.replace("|||", "\n")
            }

            // The favorite preference is a comma-joined id list, and the place counts as saved
            // when any entry equals its id exactly. Example: "5,12,30" with id 12 gives idsave
            // "1"; with id 1 it gives "0", because entries are compared whole.
            val places = PreferenceHelper.getPlaceFavorite(this)?.split(",")
            val savedPlace = places?.firstOrNull { it == data.id.toString() }
            idsave = if (savedPlace == null) "0" else "1"
            if (idsave == "0") imgSave.setImageResource(R.drawable.ic_unsave)
            else {
                imgSave.setImageResource(R.drawable.ic_saved)
            }
            // The loading layer is swapped for the content only after every view has been filled.
            layLoading.visibility = View.GONE
            layImagePlace.visibility = View.VISIBLE
            layContent.visibility = View.VISIBLE
        }
    }

    //endregion PLACE

    //region FAVORITE
    private fun updateSaveFavorite(id: Int?, save: Int?) {
        // Runs only when online. The view model is told first, then the local comma list is
        // edited, RESULT_OK is set, the whole list is posted, and finally the icon and idsave
        // flip. Example: stored "5,9" and a save of 12 give "5,9,12", and a later unsave of 9
        // gives "5,12". A stored empty or "0" value is replaced by the id alone.
        if (isNetworkAvailable(this)) {
            kategoriItemVM.updateDataFavorite(id, save)
            if (save != 1) {
                PreferenceHelper.setPlaceFavorite(
                    this,
                    PreferenceHelper.getPlaceFavorite(this)?.split(",")
                        ?.filter { it != id.toString() }
                        ?.joinToString(",").toString()
                )
            } else {
                val value = PreferenceHelper.getPlaceFavorite(this)
                if (value.isNullOrEmpty() || value == "0") PreferenceHelper.setPlaceFavorite(
                    this,
                    id.toString()
                )
                else {
                    PreferenceHelper.setPlaceFavorite(
                        this, String.format(
                            "%s,%s",
                            value,
                            id.toString()
                        )
                    )
                }
            }

            // setResult only records the result, which reaches the caller when this activity
            // finishes.
            setResult(Activity.RESULT_OK)
            // The server receives the complete list read back from preferences, not just this id.
            postFavorite(
                PreferenceHelper.getPlaceFavorite(this).toString(),
                PreferenceHelper.getIdUser((this)).toString()
            )

            // The icon follows idsave, which agrees with save because the click chose save from
            // idsave.
            if (idsave == "0") {
                idsave = "1"
                imgSave.setImageResource(R.drawable.ic_saved)
            } else {
                idsave = "0"
                imgSave.setImageResource(R.drawable.ic_unsave)
            }
        } else {
            bottomSheetNoInternet()
        }
    }

    /**
     * Runs without waiting for a reply: success only logs, an HTTP error goes to
     * handlerErrorResponse and a network failure to a toast. The local list is never rolled back.
     */
    private fun postFavorite(save: String, iduser: String) {
        val service = ServiceGenerator.createService(
            ServiceInterface::class.java,
            ConstantValue.AUTH_USERNAME,
            ConstantValue.AUTH_PASSWORD
        )

        val call = service.saveFavorite(save, iduser)
        call?.enqueue(object : Callback<DefaultResponse> {
            override fun onResponse(
                call: Call<DefaultResponse>,
                response: Response<DefaultResponse>
            ) {
                if (response.isSuccessful) {
                    val mData = response.body()
                    if (mData != null) {
                        if (mData.status == 1) {
                            Log.d(TAG, "onResponse: Save Success")
                        }
                    }
                } else handlerErrorResponse(this@DetailActivity, response.code())
            }

            override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                showToast("Network Failure")
            }
        })
    }

    /**
     * Edits only the ticket preference list and the icon, using the same comma rules as
     * updateSaveFavorite. Unlike the place and event paths, there is no network check, no server
     * call and no result.
     */
    private fun updateSaveTicket(id: Int?, save: Int?) {
        if (save != 1) {
            PreferenceHelper.setTicketMuseumFavorite(
                this,
                PreferenceHelper.getTicketMuseumFavorite(this)?.split(",")
                    ?.filter { it != id.toString() }
                    ?.joinToString(",").toString()
            )
        } else {
            val value = PreferenceHelper.getTicketMuseumFavorite(this)
            if (value.isNullOrEmpty() || value == "0") PreferenceHelper.setTicketMuseumFavorite(
                this,
                id.toString()
            )
            else {
                PreferenceHelper.setTicketMuseumFavorite(
                    this, String.format(
                        "%s,%s",
                        value,
                        id.toString()
                    )
                )
            }
        }

        if (idsave == "0") {
            idsave = "1"
            imgSave.setImageResource(R.drawable.ic_saved)
        } else {
            idsave = "0"
            imgSave.setImageResource(R.drawable.ic_unsave)
        }
    }

    //endregion FAVORITE

    //region EVENT
    private fun getDetailEvent(iddetail: String?) {
        // Unlike the place request, this sends only the id. A successful body fills the screen
        // first and then asks for the registration state, so getStatusPendaftaran runs after
        // dataEvent is set and can read its id.
        if (!refresh) {
            layImagePlace.visibility = View.GONE
            layContent.visibility = View.GONE
            layLoading.visibility = View.VISIBLE
        }
        val service = ServiceGenerator.createService(
            ServiceInterface::class.java,
            ConstantValue.AUTH_USERNAME,
            ConstantValue.AUTH_PASSWORD
        )
        val call = iddetail?.let { service.postDetailEvent(it) }
        call?.enqueue(object : Callback<DetailEventResponse> {
            override fun onResponse(
                call: Call<DetailEventResponse>,
                response: Response<DetailEventResponse>
            ) {
                if (response.isSuccessful) {
                    val mData = response.body()
                    if (mData != null && mData.status == 1) {
                        if (mData.data != null) {
                            setDetailEvent(mData.data)
                            getStatusPendaftaran()
                        }
                    } else Log.d(TAG, "onResponse: status = 0")
                } else handlerErrorResponse(this@DetailActivity, response.code())
                swipeToRefresh.isRefreshing = false
                refresh = false
            }

            override fun onFailure(call: Call<DetailEventResponse>, t: Throwable) {
                showToast("Network Failure")
                swipeToRefresh.isRefreshing = false
                refresh = false
            }
        })
    }

    private fun setDetailEvent(data: DetailEventModel?) {
        // These views are hidden and shown even for null data, so the event layout applies before
        // any content arrives.
        tvRelasi.visibility = View.GONE
        tvNarasiRelasi.visibility = View.GONE
        rvRelasi.visibility = View.GONE
        layPlayAudio.visibility = View.GONE
        layTourGuide.visibility = View.GONE
        layDate.visibility = View.VISIBLE
        layRundown.visibility = View.VISIBLE
        tvAudio.visibility = View.GONE

        if (data != null) {
            dataEvent = data
            val options = RequestOptions()
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)

            title.text = data.namaEvent
            tvLoc.text = data.alamat
            tvDesc.text = data.deskripsi
            imageListUrl = data.imgplace
            data.imgplace?.split("|||")?.withIndex()?.forEach {
                when (it.index) {
                    0 -> {
                        if (isValidContextForGlide(this)) Glide.with(this).load(it.value).apply(
                            options
                        ).into(image1)
                    }
                    1 -> {
                        if (isValidContextForGlide(this)) Glide.with(this).load(it.value).apply(
                            options
                        ).into(image2)
                    }
                    2 -> {
                        if (isValidContextForGlide(this)) Glide.with(this).load(it.value).apply(
                            options
                        ).into(image3)
                    }
                }
            }
            // The rundown picture loads into imgRundown, whose click opens the same string in the
            // gallery.
            if (isValidContextForGlide(this)) Glide.with(this).load(data.rundown).apply(options)
                .into(imgRundown)

            tvNarasiDesc.text = resources.getText(R.string.tentang_event)
            tvDescOpen.text = String.format(
                "%s - %s WIB",
                data.jamBuka?.let { removeSeconds(it) },
                data.jamTutup?.let { removeSeconds(it) }
            )
            tvOpen.text = resources.getText(R.string.mulai)

            // With no end date, only the start is shown; otherwise the screen shows "start - end",
            // each part converted by dateSqlToFullDate.
            if (data.dateEnd.isNullOrEmpty()) tvDate.text =
                data.dateStart?.let { dateSqlToFullDate(it) }
            else tvDate.text =
                String.format(
                    "%s - %s",
                    data.dateStart?.let { dateSqlToFullDate(it) },
                    data.dateEnd?.let { dateSqlToFullDate(it) }
                )

            // ticket "0" hides the price row, and any other value shows it, formatted by
            // toCurrency.
            if (data.ticket == "0") layTicket.visibility = View.GONE
            else {
                layTicket.visibility = View.VISIBLE
                tvPrice.text = String.format("Rp %s", data.ticket?.let { toCurrency(it) })
            }

            // Event flag 1 drops the review block. The scan button needs three conditions:
            // isPendaftaran "1", the panitia preference "1", and the user id among the comma
            // entries of idPanitia. Example: with idPanitia "3,7,12", user 7 sees the button and
            // user 1 does not. A reload only turns these buttons visible, never hidden.
            when (event) {
                1 -> {
                    layStar.visibility = View.GONE
                    btnViewComment.visibility = View.GONE
                    layReview.visibility = View.GONE
                    layAddReview.visibility = View.GONE
                    tvReview.visibility = View.GONE
                    if (data.isPendaftaran == "1") {
                        btnDaftar.visibility = View.VISIBLE
                        if (PreferenceHelper.getIsPanitia(this) == "1") {
                            if (!data.idPanitia.isNullOrEmpty()) {
                                val idPanitia = data.idPanitia?.split(",")
                                if (PreferenceHelper.getIdUser(this) in idPanitia!!) {
                                    btnScanQR.visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                }
                else -> {
                    // An empty count or average counts as missing, as on the place and offer
                    // screens.
                    if (data.jmlreview.isNullOrEmpty() || data.avgrating.isNullOrEmpty()) {
                        layAddReview.visibility = View.VISIBLE
                        btnViewComment.visibility = View.GONE
                        layReview.visibility = View.GONE
                        tvReview.text = resources.getString(R.string.belum_ada_ulasan)
                        starRate.text = "0"
                        starTotal.text = String.format(
                            "(0 %s)", resources.getString(R.string.ulasan)
                        )
                    } else {
                        layAddReview.visibility = View.GONE
                        btnViewComment.visibility = View.VISIBLE
                        layReview.visibility = View.VISIBLE
                        tvReview.text = String.format("“%s”", data.review)
                        starRate.text = String.format("%.1f", data.avgrating?.toFloat())
                        starTotal.text = String.format(
                            "(%s %s)",
                            data.jmlreview?.let { toCurrency(it) },
                            resources.getString(R.string.ulasan)
                        )
                        if (isValidContextForGlide(this)) Glide.with(this).load(data.pic)
                            .apply(options)
                            .into(imgUser)
                        tvUser.text = data.nama
                        tvDateReview.text = data.tgl?.let { timestampToFullDate(it) }
                        rating.rating = data.rating?.toFloatOrNull() ?: 0f
                    }
                }
            }

            if (data.informasi.isNullOrEmpty()) {
                tvDataInfoLain.visibility = View.GONE
                tvInfoLain.visibility = View.GONE
            } else {
                tvDataInfoLain.visibility = View.VISIBLE
                tvInfoLain.visibility = View.VISIBLE
                tvDataInfoLain.text = data.informasi?.replace("|||", "\n")
            }

            // The event counts as saved when its id equals one whole entry of the event preference
            // list.
            val events = PreferenceHelper.getEventFavorite(this)?.split(",")
            val savedEvent = events?.firstOrNull { it == data.id.toString() }
            idsave = if (savedEvent == null) "0" else "1"
            if (idsave == "0") imgSave.setImageResource(R.drawable.ic_unsave)
            else imgSave.setImageResource(R.drawable.ic_saved)
            layLoading.visibility = View.GONE
            layImagePlace.visibility = View.VISIBLE
            layContent.visibility = View.VISIBLE
        }
    }

    /**
     * Follows the same order and comma rules as updateSaveFavorite, but uses the event preference
     * list, the event view model and postEvent.
     */
    private fun updateSaveEvent(id: Int?, save: Int?) {
        if (isNetworkAvailable(this)) {
            eventVM.updateDataFavorite(id, save)
            if (save != 1) {
                PreferenceHelper.setEventFavorite(
                    this,
                    PreferenceHelper.getEventFavorite(this)?.split(",")
                        ?.filter { it != id.toString() }
                        ?.joinToString(",").toString()
                )
            } else {
                val value = PreferenceHelper.getEventFavorite(this)
                if (value.isNullOrEmpty() || value == "0") PreferenceHelper.setEventFavorite(
                    this,
                    id.toString()
                )
                else {
                    PreferenceHelper.setEventFavorite(
                        this, String.format(
                            "%s,%s",
                            value,
                            id.toString()
                        )
                    )
                }
            }

            setResult(Activity.RESULT_OK)
            postEvent(
                PreferenceHelper.getEventFavorite(this).toString(),
                PreferenceHelper.getIdUser((this)).toString()
            )

            if (idsave == "0") {
                idsave = "1"
                imgSave.setImageResource(R.drawable.ic_saved)
            } else {
                idsave = "0"
                imgSave.setImageResource(R.drawable.ic_unsave)
            }
        } else {
            bottomSheetNoInternet()
        }
    }

    /**
     * Posts the whole event list for the user. Success only logs, and failures end in
     * handlerErrorResponse or a toast without any rollback.
     */
    private fun postEvent(save: String, iduser: String) {
        val service = ServiceGenerator.createService(
            ServiceInterface::class.java,
            ConstantValue.AUTH_USERNAME,
            ConstantValue.AUTH_PASSWORD
        )

        val call = service.saveEvent(save, iduser)
        call?.enqueue(object : Callback<DefaultResponse> {
            override fun onResponse(
                call: Call<DefaultResponse>,
                response: Response<DefaultResponse>
            ) {
                if (response.isSuccessful) {
                    val mData = response.body()
                    if (mData != null) {
                        if (mData.status == 1) {
                            Log.d(TAG, "onResponse: Save Success")
                        }
                    }
                } else handlerErrorResponse(this@DetailActivity, response.code())
            }

            override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                showToast("Network Failure")
            }
        })
    }

    //endregion EVENT

    //region PENAWARAN
    private fun getDetailPenawaran(iddetail: String?) {
        // Sends only the id. Status 0 logs without touching the screen, while every outcome stops
        // the spinner and clears refresh.
        if (!refresh) {
            layImagePlace.visibility = View.GONE
            layContent.visibility = View.GONE
            layLoading.visibility = View.VISIBLE
        }
        val service = ServiceGenerator.createService(
            ServiceInterface::class.java,
            ConstantValue.AUTH_USERNAME,
            ConstantValue.AUTH_PASSWORD
        )
        val call = iddetail?.let { service.postDetailPenawaran(it) }
        call?.enqueue(object : Callback<DetailPenawaranResponse> {
            override fun onResponse(
                call: Call<DetailPenawaranResponse>,
                response: Response<DetailPenawaranResponse>
            ) {
                if (response.isSuccessful) {
                    val mData = response.body()
                    if (mData != null && mData.status == 1) {
                        if (mData.data != null) {
                            setDetailPenawaran(mData.data)
                        }
                    } else Log.d(TAG, "onResponse: status = 0")
                } else handlerErrorResponse(this@DetailActivity, response.code())
                swipeToRefresh.isRefreshing = false
                refresh = false
            }

            override fun onFailure(call: Call<DetailPenawaranResponse>, t: Throwable) {
                showToast("Network Failure")
                swipeToRefresh.isRefreshing = false
                refresh = false
            }
        })
    }

    /**
     * Hides the audio, feature card and related list, and shows tvKumpul and the rundown. Unlike
     * the place and event paths, this one never reads a favorite list or sets idsave.
     */
    private fun setDetailPenawaran(data: DetailPenawaranModel?) {
        tvRelasi.visibility = View.GONE
        tvNarasiRelasi.visibility = View.GONE
        rvRelasi.visibility = View.GONE
        layPlayAudio.visibility = View.GONE
        layRundown.visibility = View.VISIBLE
        tvAudio.visibility = View.GONE
        cvFitur.visibility = View.GONE
        tvKumpul.visibility = View.VISIBLE

        if (data != null) {
            dataPenawaran = data
            val options = RequestOptions()
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)

            title.text = data.nmPenawaran
            // In this mode, the location line shows kumpul rather than an address.
            tvLoc.text = data.kumpul
            tvDesc.text = data.desc
            imageListUrl = data.imgplace
            data.imgplace?.split("|||")?.withIndex()?.forEach {
                when (it.index) {
                    0 -> {
                        if (isValidContextForGlide(this)) Glide.with(this).load(it.value).apply(
                            options
                        ).into(image1)
                    }
                    1 -> {
                        if (isValidContextForGlide(this)) Glide.with(this).load(it.value).apply(
                            options
                        ).into(image2)
                    }
                    2 -> {
                        if (isValidContextForGlide(this)) Glide.with(this).load(it.value).apply(
                            options
                        ).into(image3)
                    }
                }
            }
            if (isValidContextForGlide(this)) Glide.with(this).load(data.rundown).apply(options)
                .into(imgRundown)

            tvOpen.text = resources.getString(R.string.durasi)
            // Lowercased using the default locale, so the case mapping follows the device
            // language. The line then reads durasiJam, the jam string, this text, and the start
            // and end hours after removeSeconds, in that order.
            val mulai_dari = resources.getString(R.string.mulai_dari).lowercase(Locale.getDefault())
            tvDescOpen.text = String.format(
                "%s %s, %s %s - %s WIB", data.durasiJam, resources.getString(
                    R.string.jam
                ), mulai_dari, data.jamStart?.let { removeSeconds(it) },
                data.jamEnd?.let { removeSeconds(it) }
            )

            if (data.isTourguide == "0") layTourGuide.visibility =
                View.GONE else layTourGuide.visibility = View.VISIBLE
            // The price row is not checked for "0" here and always shows harga.
            tvPrice.text = String.format("Rp %s", data.harga?.let { toCurrency(it) })

            if (data.jmlreview.isNullOrEmpty() || data.avgrating.isNullOrEmpty()) {
                layAddReview.visibility = View.VISIBLE
                btnViewComment.visibility = View.GONE
                layReview.visibility = View.GONE
                tvReview.text = resources.getString(R.string.belum_ada_ulasan)
                starRate.text = "0"
                starTotal.text = String.format(
                    "(0 %s)", resources.getString(R.string.ulasan)
                )
            } else {
                layAddReview.visibility = View.GONE
                btnViewComment.visibility = View.VISIBLE
                layReview.visibility = View.VISIBLE
                tvReview.text = String.format("“%s”", data.review)
                starRate.text = String.format("%.1f", data.avgrating?.toFloat())
                starTotal.text = String.format(
                    "(%s %s)",
                    data.jmlreview?.let { toCurrency(it) },
                    resources.getString(R.string.ulasan)
                )
                if (isValidContextForGlide(this)) Glide.with(this).load(data.pic).apply(options)
                    .into(imgUser)
                tvUser.text = data.nama
                tvDateReview.text = data.tgl?.let { timestampToFullDate(it) }
                rating.rating = data.rating?.toFloatOrNull() ?: 0f
            }

            if (data.informasi.isNullOrEmpty()) {
                tvDataInfoLain.visibility = View.GONE
                tvInfoLain.visibility = View.GONE
            } else {
                tvDataInfoLain.visibility = View.VISIBLE
                tvInfoLain.visibility = View.VISIBLE
                tvDataInfoLain.text = data.informasi?.replace("|||", "\n")
            }

            layLoading.visibility = View.GONE
            layImagePlace.visibility = View.VISIBLE
            layContent.visibility = View.VISIBLE
        }
    }

    /**
     * Both fine and coarse permission must already be granted. Otherwise a toast appears and
     * ARLocationPermissionHelper opens the permission settings instead of asking in-app. With
     * permission but no provider on, the location settings screen opens and the AR screen does
     * not.
     */
    private fun onGps() {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            if (!isLocationEnabled()) {
                intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivity(intent)
            } else {
                intent = Intent(this, ARActivity::class.java)
                // Only modes 0 and 2 attach a model. setDetailTicket hides the AR button, and in
                // mode 1 only the mode is sent.
                when (detail) {
                    0 -> {
                        intent.putExtra("dataPlace", dataPlace)
                    }
                    2 -> intent.putExtra("dataPlace", dataEvent)
                }
                intent.putExtra("detail", detail)
                startActivity(intent)
            }
        } else {
            showToast("Location permission is needed to run this application")
            ARLocationPermissionHelper.launchPermissionSettings(this)
        }
    }

    /**
     * Location counts as on when either the GPS provider or the network provider is enabled.
     */
    private fun isLocationEnabled(): Boolean {
        val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    //endregion PENAWARAN

    //region Bottom Sheet
    private fun bottomSheetRegisterEvent() {
        // A sheet already shown under the shared tag is removed in the same transaction, so the
        // two sheet types never stack. addToBackStack lets back dismiss the sheet, and show
        // commits the transaction.
        val f = RegisterEventBSD()
        val args = Bundle()
        args.putString("event", dataEvent?.id)
        f.setArguments(args)

        val ft = supportFragmentManager.beginTransaction()
        val prev = supportFragmentManager.findFragmentByTag("BottomSheetFragment")
        if (prev != null) ft.remove(prev)
        ft.addToBackStack(null)
        f.show(ft, "BottomSheetFragment")
    }

    /**
     * Example: with no transaction, is_expired reads as null, which is not 1, so DATA is put as
     * null and PENGUNJUNG as the list the last response left. With an expired transaction, neither
     * key is set and the sheet gets only the ticket, amount and limits.
     */
    private fun bottomSheetTicketEvent() {
        val f = BookingTicketEventBSD()
        val args = Bundle()
        args.putString("event", dataTicketMuseum?.id_ticket.toString())
        args.putString("amount", dataTicketMuseum?.amount)
        args.putInt("MAX", maxOrder)
        args.putInt("DATE", maxDate)
        if (dataTicketTransaction?.is_expired != 1) {
            args.putParcelable("DATA", dataTicketTransaction)
            args.putParcelableArrayList("PENGUNJUNG", ticketPengunjungModel)
        }
        f.setArguments(args)

        val ft = supportFragmentManager.beginTransaction()
        val prev = supportFragmentManager.findFragmentByTag("BottomSheetFragment")
        if (prev != null) ft.remove(prev)
        ft.addToBackStack(null)
        f.show(ft, "BottomSheetFragment")
    }
    //endregion Bottom Sheet

    //region TICKET
    private fun getDetailTicket(iddetail: String?) {
        // Sends the id and the user id. On status 1, the transaction, visitors and limits are
        // stored before setDetailTicket runs, because it reads dataTicketTransaction for the
        // button text. Any other status shows the server message as a toast.
        if (!refresh) {
            layImagePlace.visibility = View.GONE
            layContent.visibility = View.GONE
            layLoading.visibility = View.VISIBLE
        }
        val service = ServiceGenerator.createService(
            ServiceInterface::class.java,
            ConstantValue.AUTH_USERNAME,
            ConstantValue.AUTH_PASSWORD
        )
        val call = iddetail?.let {
            service.postDetailTicket(
                it,
                PreferenceHelper.getIdUser(this).toString()
            )
        }
        call?.enqueue(object : Callback<DetailTicketMuseumResponse> {
            override fun onResponse(
                call: Call<DetailTicketMuseumResponse>,
                response: Response<DetailTicketMuseumResponse>
            ) {
                if (response.isSuccessful) {
                    val mData = response.body()
                    if (mData != null && mData.status == 1) {
                        mData.data?.let {
                            dataTicketTransaction = it.data_transaction
                            ticketPengunjungModel.clear()
                            it.data_pengunjung?.let { it1 -> ticketPengunjungModel.addAll(it1) }
                            // The fallbacks apply only when the response omits a value; each
                            // response replaces the previous limits.
                            maxOrder = it.max_order ?: 1
                            maxDate = it.max_date ?: 7
                            setDetailTicket(it.data_detail)
                        }
                    } else {
                        Log.d(TAG, "onResponse: status = 0")
                        Toast.makeText(this@DetailActivity, mData?.message, Toast.LENGTH_SHORT)
                            .show()
                    }
                } else handlerErrorResponse(this@DetailActivity, response.code())

                swipeToRefresh.isRefreshing = false
                refresh = false
            }

            override fun onFailure(call: Call<DetailTicketMuseumResponse>, t: Throwable) {
                showToast("Network Failure")
                swipeToRefresh.isRefreshing = false
                refresh = false
            }
        })
    }

    private fun setDetailTicket(data: TicketMuseumModel?) {
        // Review, related list, audio, guide, date and AR views are hidden first, even for null
        // data, and the ticket and button rows are shown.
        tvReview.visibility = View.GONE
        btnViewComment.visibility = View.GONE
        layAddReview.visibility = View.GONE
        layStar.visibility = View.GONE
        layReview.visibility = View.GONE
        tvRelasi.visibility = View.GONE
        tvNarasiRelasi.visibility = View.GONE
        rvRelasi.visibility = View.GONE
        layPlayAudio.visibility = View.GONE
        layTourGuide.visibility = View.GONE
        layDate.visibility = View.GONE
        layTicket.visibility = View.VISIBLE
        layRundown.visibility = View.VISIBLE
        tvAudio.visibility = View.GONE
        imgARGuide.visibility = View.GONE

        layTicket.visibility = View.VISIBLE
        btnDaftar.visibility = View.VISIBLE
        // The button text mirrors the click branches: booking for no transaction, an expired one
        // or an attended one, and the QR text otherwise.
        if (dataTicketTransaction == null) {
            btnDaftar.setText(R.string.booking_tiket)
        } else {
            if (dataTicketTransaction?.is_expired == 1) btnDaftar.setText(R.string.booking_tiket)
            else {
                if (dataTicketTransaction?.is_hadir == 1) btnDaftar.setText(R.string.booking_tiket)
                else btnDaftar.setText(R.string.tampilkan_kode_qr)
            }
        }

        if (data != null) {
            dataTicketMuseum = data
            val options = RequestOptions()
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)

            title.text = data.nama_event
            tvLoc.text = data.alamat
            tvDesc.text = data.deskripsi
            imageListUrl = data.imgplace
            data.imgplace?.split("|||")?.withIndex()?.forEach {
                when (it.index) {
                    0 -> {
                        if (isValidContextForGlide(this)) Glide.with(this).load(it.value).apply(
                            options
                        ).into(image1)
                    }
                    1 -> {
                        if (isValidContextForGlide(this)) Glide.with(this).load(it.value).apply(
                            options
                        ).into(image2)
                    }
                    2 -> {
                        if (isValidContextForGlide(this)) Glide.with(this).load(it.value).apply(
                            options
                        ).into(image3)
                    }
                }
            }
            if (isValidContextForGlide(this)) Glide.with(this).load(data.rundown).apply(options)
                .into(imgRundown)

            tvNarasiDesc.text = resources.getText(R.string.tentang)
            tvDescOpen.text = String.format(
                "%s - %s WIB",
                data.jam_buka?.let { removeSeconds(it) },
                data.jam_tutup?.let { removeSeconds(it) }
            )
            tvOpen.text = resources.getText(R.string.operasional)
            tvPrice.text = String.format("Rp %s", data.amount?.let { toCurrency(it) })

            if (data.informasi.isNullOrEmpty()) {
                tvDataInfoLain.visibility = View.GONE
                tvInfoLain.visibility = View.GONE
            } else {
                tvDataInfoLain.visibility = View.VISIBLE
                tvInfoLain.visibility = View.VISIBLE
                tvDataInfoLain.text = data.informasi?.replace("|||", "\n")
            }

            // Saved state is matched on id_ticket against whole entries of the ticket preference
            // list.
            val ticketMuseums = PreferenceHelper.getTicketMuseumFavorite(this)?.split(",")
            val savedTicketMuseum = ticketMuseums?.firstOrNull { it == data.id_ticket.toString() }
            idsave = if (savedTicketMuseum == null) "0" else "1"
            if (idsave == "0") imgSave.setImageResource(R.drawable.ic_unsave)
            else imgSave.setImageResource(R.drawable.ic_saved)
            layLoading.visibility = View.GONE
            layImagePlace.visibility = View.VISIBLE
            layContent.visibility = View.VISIBLE
        }
    }
    //endregion TICKET

    private fun getStatusPendaftaran() {
        // Sends the user id and the id from dataEvent. Only status 1 with isDaftar "1" stores the
        // response and relabels the button. Non-2xx replies and failures are dropped without a
        // message, so the button keeps its earlier text.
        val service = ServiceGenerator.createService(
            ServiceInterface::class.java,
            ConstantValue.AUTH_USERNAME,
            ConstantValue.AUTH_PASSWORD
        )
        val iduser = PreferenceHelper.getIdUser(this).toString()
        val idpendaftaran = dataEvent?.id.toString()
        val call = service.postDataDiri(iduser, idpendaftaran)
        call?.enqueue(object : Callback<DataDiriResponse> {
            override fun onResponse(
                call: Call<DataDiriResponse>,
                response: Response<DataDiriResponse>
            ) {
                if (response.isSuccessful) {
                    val mData = response.body()
                    if (mData != null) {
                        if (mData.status == 1) {
                            if (mData.isDaftar == "1") {
                                statusPendaftaran = mData
                                btnDaftar.setText(R.string.tampilkan_kode_qr)
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<DataDiriResponse>, t: Throwable) {}
        })
    }

    /**
     * Built anew from dataEvent and statusPendaftaran on each call, with the delete button and
     * tvKet hidden. The status line uses sudah_konfirmasi_hadir when isHadir is "1" and disetujui
     * otherwise.
     */
    private fun showDialogDetailEvent() {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_detail_regist_event, null)
        dialogBuilder.setView(dialogView)

        val alertDialog = dialogBuilder.create()
        alertDialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog)

        val btnHapus = dialogView.findViewById<Button>(R.id.btnHapus)
        val btnTutup = dialogView.findViewById<Button>(R.id.btnTutup)
        val tvKet = dialogView.findViewById<TextView>(R.id.tvKet)
        val tvStatus = dialogView.findViewById<TextView>(R.id.tvStatus)
        val image = dialogView.findViewById<ImageView>(R.id.image)
        val title = dialogView.findViewById<TextView>(R.id.title)
        val tvTerdaftar = dialogView.findViewById<TextView>(R.id.tvTerdaftar)
        val tvTgl = dialogView.findViewById<TextView>(R.id.tvTgl)
        val imgQR = dialogView.findViewById<ImageView>(R.id.imgQR)
        val data = dataEvent

        title.text = data?.namaEvent
        tvTerdaftar.text = String.format(
            "%s  %s",
            resources.getString(R.string.terdaftar),
            statusPendaftaran?.dateInput
        )
        val dateStart = data?.dateStart?.let { dateSqlToMidDate(it) }
        val dateEnd = data?.dateEnd?.let { dateSqlToMidDate(it) }
        tvTgl.text = String.format("%s - %s", dateStart, dateEnd)
        btnHapus.visibility = View.GONE
        tvKet.visibility = View.GONE
        image.setImageResource(R.drawable.ic_approve)
        if (statusPendaftaran?.isHadir == "1") tvStatus.text =
            resources.getString(R.string.sudah_konfirmasi_hadir)
        else tvStatus.text = resources.getString(R.string.disetujui)
        // The QR bitmap is 500 by 500 and drawn from statusPendaftaran.qr, or from empty text when
        // that is null.
        imgQR.setImageBitmap(textToImage(statusPendaftaran?.qr ?: "", 500, 500))

        btnTutup.setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    /**
     * The background step only sets the source and prepares the stream, and the main-thread steps
     * swap the play icon for a progress bar and then start playback. imgPlay is hidden while
     * preparing, so a second tap cannot start another Player on the shared mediaPlayer.
     */
    inner class Player : AsyncTask<String?, Void?, Boolean>() {
        override fun doInBackground(vararg p0: String?): Boolean {
            var prepared = false
            try {
                mediaPlayer.setDataSource(p0[0])
                // Completion returns the player to idle and sets initialStage back to true, so the
                // next tap prepares the stream again from the start. The icon and the seek bar
                // also return to their initial state.
                mediaPlayer.setOnCompletionListener {
                    initialStage = true
                    playPause = false
                    mediaPlayer.stop()
                    mediaPlayer.reset()
                    imgPlay.setImageResource(R.drawable.ic_play)
                    seekBarAudio.progress = 0
                }
                // prepare blocks until the stream is ready, which is why it runs in
                // doInBackground. Any exception, such as an unreachable stream, is logged and
                // yields false.
                mediaPlayer.prepare() // might take long! (for buffering, etc)
                prepared = true
            } catch (e: Exception) {
                Log.d(TAG, "Audio Streaming : " + e.message)
            }
            return prepared
        }

        override fun onPreExecute() {
            super.onPreExecute()
            imgPlay.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
        }

        /**
         * The player is started and the seek bar is sized here, once preparation succeeds. From
         * then on, initialStage is false, so later taps only resume. A failed preparation resets
         * the player and the play icon, so the next tap prepares it again.
         */
        override fun onPostExecute(prepared: Boolean) {
            super.onPostExecute(prepared)
            // If the activity was destroyed during preparation, onDestroy has already released the
            // player, so nothing below may touch it.
            if (isDestroyed) return
            if (progressBar.isVisible) {
                progressBar.visibility = View.GONE
                imgPlay.visibility = View.VISIBLE
            }
            if (!prepared) {
                mediaPlayer.reset()
                playPause = false
                imgPlay.setImageResource(R.drawable.ic_play)
                return
            }
            mediaPlayer.start()
            initialStage = false
            // Duration and position are both in milliseconds, so one seek-bar unit is one
            // millisecond. Example: a three-minute stream sets max to 180000.
            seekBarAudio.max = mediaPlayer.duration
            updateSeekBar()
        }
    }
}
