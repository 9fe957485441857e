/*
 * Displays one geo-anchored marker in an AR camera view for a place or event passed in the intent.
 * onCreate reads the extras, builds the marker's view renderable asynchronously and registers a
 * per-frame listener. Once the renderable has loaded, that listener creates the LocationScene with
 * a single LocationMarker and then hands it each tracked frame. The AR session is created in
 * onResume through ARUtils and is paused and destroyed with the activity. Touching a place marker
 * toggles an audio guide that Player prepares in the background, coordinated through the playPause
 * and initialStage flags. Touching an event marker opens the gallery.
 */
package com.lorratia.lunpia.arcore

import android.annotation.SuppressLint
import android.os.AsyncTask
import android.os.Bundle
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.ar.core.Frame
import com.google.ar.core.TrackingState
import com.google.ar.core.exceptions.CameraNotAvailableException
import com.google.ar.core.exceptions.UnavailableException
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.rendering.DpToMetersViewSizer
import com.google.ar.sceneform.rendering.ViewRenderable
import com.lorratia.lunpia.R
import com.lorratia.lunpia.activity.GalleryActivity
import com.lorratia.lunpia.api.response.DetailEventModel
import com.lorratia.lunpia.api.response.DetailPlaceModel
import com.lorratia.lunpia.helper.isNetworkAvailable
import com.lorratia.lunpia.util.CustomActivity
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import uk.co.appoly.arcorelocation.LocationMarker
import uk.co.appoly.arcorelocation.LocationScene
import uk.co.appoly.arcorelocation.utils.ARLocationPermissionHelper

class ARActivity : CustomActivity() {

    private lateinit var arSceneView: ArSceneView
    private lateinit var cvBack: CardView
    private lateinit var progressBar: ProgressBar
    private var markerLayoutRenderable: ViewRenderable? = null
    /**
     * Zero selects the place model and any other value the event model; it stays null when the
     * intent has no extras, which the render event then treats as an event.
     */
    private var detail: Int? = null
    private var dataPlace: DetailPlaceModel? = null
    private var dataEvent: DetailEventModel? = null

    /**
     * One player is reused for the activity's lifetime: Player sets its data source, the
     * completion listener resets it, and onDestroy releases it.
     */
    private var mediaPlayer: MediaPlayer = MediaPlayer()
    /**
     * True while the user has asked for audio to play, flipped by each place-marker touch; cleared
     * on pause, on completion and on failed preparation.
     */
    private var playPause = false
    /**
     * True until a data source has been prepared, so the next play request must run Player rather
     * than resume the existing player.
     */
    private var initialStage = true
    /**
     * Kept as strings from the parcelable and parsed only when the marker is created, so both must
     * be present and numeric by then.
     */
    private var latPlace: String? = null
    private var lngPlace: String? = null
    /**
     * Set only after the renderable loads; the update listener does nothing until then because the
     * marker node needs that renderable.
     */
    private var hasFinishedLoading = false

    private var locationScene: LocationScene? = null
    /**
     * Remembers that an ARCore install was requested, so the next session attempt does not prompt
     * the user again.
     */
    private var installRequested = false

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ar)
        val extra = intent.extras
        if (extra != null){
            // getInt yields 0 when the key is missing, so a bundle without "detail" is read as a
            // place.
            detail = extra.getInt("detail")
            if (detail != 0){
                // Both branches read the same "dataPlace" key; only the expected parcelable type
                // differs.
                dataEvent = extra.getParcelable("dataPlace")
                latPlace = dataEvent?.lat
                lngPlace = dataEvent?.lng
            }else{
                dataPlace = extra.getParcelable("dataPlace")
                latPlace = dataPlace?.lat
                lngPlace = dataPlace?.lng
            }
        }

        cvBack = findViewById(R.id.cvBack)
        progressBar = findViewById(R.id.progressBar)

        cvBack.setOnClickListener { onBackPressed() }

        arSceneView = findViewById(R.id.ar_scene_view)
        val requestImage = RequestOptions()
            .placeholder(R.drawable.ic_baseline_fiber)
            .error(R.drawable.ic_baseline_fiber)
        // Builds the marker renderable from the marker_ar layout asynchronously; the result is
        // read only inside the handle callback.
        val stage =
            ViewRenderable.builder()
                .setView(this, R.layout.marker_ar)
                .setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER)
                .build()
        // handle runs whether the future succeeds or fails, so both paths report through
        // ARUtils.displayError; it returns null because the combined result is unused.
        CompletableFuture.allOf(stage)
            .handle<Any> { notUsed: Void?, throwable: Throwable? ->
                if (throwable != null) {
                    ARUtils.displayError(this, "Unable to load renderables", throwable)
                    return@handle null
                }
                try {
                    // The future has already completed here, so get does not block, but it can
                    // still throw if loading failed.
                    markerLayoutRenderable = stage.get()
                    hasFinishedLoading = true
                } catch (ex: InterruptedException) {
                    ARUtils.displayError(this, "Unable to load renderables", ex)
                } catch (ex: ExecutionException) {
                    ARUtils.displayError(this, "Unable to load renderables", ex)
                }
                null
            }
        // Runs every scene frame: it lazily creates the LocationScene on the first frame after
        // loading, then forwards only frames whose camera is tracking.
        arSceneView.scene.addOnUpdateListener {
            if (!hasFinishedLoading) { return@addOnUpdateListener }
            if (locationScene == null) {
                locationScene = LocationScene(this, arSceneView)
                // LocationMarker takes longitude before latitude.
                val lng = lngPlace!!.toDouble()
                val lat = latPlace!!.toDouble()
                val mapMarker = getMarkerLayoutView()
                val mark = LocationMarker(lng, lat, mapMarker)
                // Called when the LocationScene renders the marker node, so the name, icon and
                // distance text are refreshed with the node's current distance.
                mark.setRenderEvent { node ->
                    val marker = markerLayoutRenderable?.view
                    val jarak: TextView = marker!!.findViewById(R.id.jarak)
                    val nama: TextView = marker.findViewById(R.id.nama)
                    val image: ImageView = marker.findViewById(R.id.image)
                    var icon: String? = null
                    if (detail != null && detail == 0){
                        icon = dataPlace?.icon
                    }else{
                        icon = dataEvent?.icon
                    }
                    Glide.with(this).load(icon).apply(requestImage).into(image)

                    if (detail != null && detail == 0){
                        nama.text = if (dataPlace != null) dataPlace?.namaWisata ?: "" else ""
                    }else{
                        nama.text = if (dataEvent != null) dataEvent?.namaEvent ?: "" else ""
                    }

                    // A distance under 1000 is shown whole in metres, e.g. 250 becomes "250 M";
                    // otherwise it is divided by 1000 to one decimal, e.g. 1500 becomes "1.5 Km".
                    val distance: String = if (node.distance < 1000) {
                        java.lang.String.format("%s M", node.distance.toString())
                    } else {
                        java.lang.String.format("%.1f Km", node.distance.toFloat() / 1000)
                    }
                    jarak?.text = distance
                }
                locationScene?.mLocationMarkers?.add(mark)
            }

            // With no frame yet or with tracking lost, processing is skipped for this frame; the
            // marker is already registered.
            val frame: Frame = arSceneView.arFrame ?: return@addOnUpdateListener
            if (frame.camera.trackingState != TrackingState.TRACKING) { return@addOnUpdateListener }
            locationScene?.processFrame(frame)
        }
        ARLocationPermissionHelper.requestPermission(this)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun getMarkerLayoutView(): Node{
        val base = Node()
        // 550 dp of view width maps to one metre in the scene.
        markerLayoutRenderable?.sizer = DpToMetersViewSizer(550)
        base.renderable = markerLayoutRenderable
        val view = markerLayoutRenderable?.view
        // The listener returns false on every path, so the touch is never consumed.
        view?.setOnTouchListener { _, _ ->
            if (detail != null && detail == 0){
                // Tapping the place marker toggles the audio guide
                if (!playPause) {
                    // On the first play request the audio is prepared and started in the
                    // background, but only with a network connection; without one the flags stay
                    // unchanged and a notice sheet is shown.
                    if (initialStage) {
                        if (isNetworkAvailable(this)) {
                            Player().execute(dataPlace?.audio)
                        } else {
                            bottomSheetNoInternet()
                            return@setOnTouchListener false
                        }
                    } else {
                        // The audio is already prepared, so it is resumed directly.
                        if (!mediaPlayer.isPlaying) {
                            mediaPlayer.start()
                        }
                    }
                    // Set before Player finishes, so a second touch during preparation takes the
                    // pause branch, which does nothing while the player is not yet playing.
                    playPause = true
                } else {
                    if (mediaPlayer.isPlaying) {
                        mediaPlayer.pause()
                    }
                    playPause = false
                }
            }else{
                // Event markers open the gallery with the event's rundown as the image extra; this
                // also replaces the activity's intent property.
                intent = Intent(this, GalleryActivity::class.java)
                intent.putExtra("gallery", 0)
                intent.putExtra("image", dataEvent?.rundown)
                startActivity(intent)
            }
            false
        }
        return base
    }

    override fun onResume() {
        super.onResume()
        // The LocationScene exists only after the renderable has loaded and a frame has run, so it
        // can still be null on the first resume.
        if (locationScene != null) {
            locationScene?.resume()
        }

        // A session is created only once; when creation returns null the method returns before
        // resuming the view, and a later onResume tries again.
        if (arSceneView.session == null) {
            try {
                val session = ARUtils.createArSession(this, installRequested)
                if (session == null) {
                    // A null session with permission granted means an ARCore install was just
                    // requested, so the flag stops the next attempt from prompting again; without
                    // permission it stays false.
                    installRequested = ARLocationPermissionHelper.hasPermission(this)
                    return
                } else {
                    arSceneView.setupSession(session)
                }
            } catch (e: UnavailableException) {
                ARUtils.handleSessionException(this, e)
            }
        }

        // Runs even when session creation threw; a camera failure ends the activity.
        try {
            arSceneView.resume()
        } catch (ex: CameraNotAvailableException) {
            ARUtils.displayError(this, "Unable to get camera", ex)
            finish()
            return
        }
    }

    override fun onPause() {
        super.onPause()
        if (locationScene != null) {
            locationScene?.pause()
        }
        arSceneView.pause()
        // playPause is cleared so the next tap resumes the already prepared audio rather than
        // pausing. An idle or completed player is not paused.
        if (mediaPlayer.isPlaying) mediaPlayer.pause()
        playPause = false
    }

    override fun onDestroy() {
        super.onDestroy()
        arSceneView.destroy()
        // The player must not be used after release; Player.onPostExecute checks isDestroyed for
        // this reason.
        mediaPlayer.release()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Nothing is done once the helper reports the permissions as held.
        if (!ARLocationPermissionHelper.hasPermission(this)) {
            // When no rationale may be shown, the user has chosen not to be asked again, so the
            // settings screen is opened instead.
            if (!ARLocationPermissionHelper.shouldShowRequestPermissionRationale(this)) {
                ARLocationPermissionHelper.launchPermissionSettings(this)
            } else {
                // The messages treat index 0 as camera and index 1 as location; e.g. [DENIED,
                // GRANTED] shows the camera message, and fewer than two results show the combined
                // one.
                if (grantResults.size < 2 || grantResults[0] == PackageManager.PERMISSION_DENIED && grantResults[1] == PackageManager.PERMISSION_DENIED){
                    showToast("Camera and Location permission is needed to run this application")
                }else if (grantResults[0] == PackageManager.PERMISSION_DENIED){
                    showToast("Camera permission is needed to run this application")
                }else{
                    showToast("Location permission is needed to run this application")
                }
            }
            // Both denial paths close the activity.
            finish()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Re-applied on each focus gain because the system can clear these flags, keeping the view
        // immersive and full screen and the screen on.
        if (hasFocus) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * Prepares the audio from the URL passed to execute on a background thread, since prepare
     * blocks, and then starts it back on the main thread.
     */
    inner class Player: AsyncTask<String, Void, Boolean>() {
        override fun doInBackground(vararg strings: String?): Boolean {
            var prepared = false
            try {
                mediaPlayer.setDataSource(strings[0])
                // On completion the player is stopped and reset to idle and the flags return to
                // their initial values, so the next touch prepares the audio again.
                mediaPlayer.setOnCompletionListener {
                    initialStage = true
                    playPause = false
                    it.stop()
                    it.reset()
                }
                mediaPlayer.prepare()
                prepared = true
            } catch (e: Exception) { e.printStackTrace() }
            return prepared
        }

        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            // The player was released in onDestroy, so it must not be touched.
            if (isDestroyed) return
            if (progressBar.visibility == View.VISIBLE){
                progressBar.visibility = View.GONE
            }
            // A failed preparation leaves the player idle, so the next tap prepares it again.
            if (!result) {
                mediaPlayer.reset()
                playPause = false
                return
            }
            // Reached only after a successful prepare; clearing initialStage makes later touches
            // resume or pause this prepared player.
            mediaPlayer.start()
            initialStage = false
        }

        /**
         * Runs on the main thread before the background work starts.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            progressBar.visibility = View.VISIBLE
            showToast("Please wait.., loading Audio Guide")
        }
    }

}
