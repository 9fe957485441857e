/*
 * Tests the screens reached from a place or event detail: the bus-route map, the nearby-places
 * list and map, and the AR guide. These screens get their map through MapHost, whose map is handed
 * in by calling onMapReady directly and which records the markers and lines drawn. Locations are
 * passed in by calling onLocationChanged or by simulating them on the shadow LocationManager. The
 * AR tests grant permissions, enable GPS, set the session to tracking and idle the main looper
 * frame by frame until the place marker is laid out. Taps on that marker then play the audio guide
 * or open the event rundown.
 */
package com.lorratia.lunpia.detail

import com.lorratia.lunpia.noInternetSheets
import com.lorratia.lunpia.text
import com.lorratia.lunpia.row
import com.lorratia.lunpia.count
import com.lorratia.lunpia.api
import com.lorratia.lunpia.str
import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.gms.internal.maps.zzt
import com.google.android.gms.maps.model.Marker
import com.google.ar.core.TrackingState
import com.google.ar.sceneform.ArSceneView
import com.lorratia.lunpia.AppTest
import com.lorratia.lunpia.R
import com.lorratia.lunpia.activity.DetailMapsActivity
import com.lorratia.lunpia.activity.GalleryActivity
import com.lorratia.lunpia.activity.NearbyActivity
import com.lorratia.lunpia.api.response.DetailPlaceModel
import com.lorratia.lunpia.app
import com.lorratia.lunpia.arcore.ARActivity
import com.lorratia.lunpia.launch
import com.lorratia.lunpia.nextStarted
import com.lorratia.lunpia.offline
import com.lorratia.lunpia.online
import com.lorratia.lunpia.place.MapHost
import com.lorratia.lunpia.texts
import com.lorratia.lunpia.signIn
import com.lorratia.lunpia.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RouteNearbyArTest : AppTest() {

    @Before
    fun signedIn() = signIn()

    /**
     * Builds a location at the given coordinates, stamped with the current time. The provider
     * defaults to "fused"; the AR tests pass the GPS provider instead.
     */
    private fun fix(lat: Double, lng: Double, provider: String = "fused") =
        Location(provider).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() }

    @Test
    fun routeMapListsRoutesFromTheUserToThePlaceAndShowsAChosenOne() {
        detail(1, 0).imgDirection.performClick()
        val maps = launch<DetailMapsActivity>(nextStarted()!!)
        assertEquals(listOf(str(R.string.lokasi_anda), "Lawang Sewu"), listOf(maps.startLoc.text, maps.destLoc.text).map { it.toString() })
        val host = MapHost()
        // No real map exists under Robolectric, so the test hands in MapHost's map itself before
        // any location arrives.
        maps.onMapReady(host.map)
        // the location service hands in where the user stands (Simpang Lima): first offline, then online again
        offline()
        maps.onLocationChanged(fix(-6.9903, 110.4229))
        // Offline, the route request shows one no-internet sheet and fills no rows.
        assertEquals(listOf(1, 0), listOf(noInternetSheets(), maps.rvMapRute.count()))
        online()
        maps.onLocationChanged(fix(-6.9903, 110.4229))
        waitUntil { maps.rvMapRute.count() == 3 }
        // The same request the screen makes, from the user's position to the place, gives the
        // expected rows. The screen's lists are compared against it field by field.
        val routes = api().postRute("-6.9903", "110.4229", "-6.9839", "110.4104").execute().body()!!.data!!
        assertEquals(routes.map { "${it.distkm} Km (${it.timemin} menit)" }, maps.rvMapRute.texts(R.id.tvDistance))
        assertEquals(routes.map { "${it.route_shel.first().sh_name} > ${it.route_shel.last().sh_name}" }, maps.rvMapRute.texts(R.id.tvRute))
        assertEquals(2, host.markers.size)

        // Choosing a route swaps the route list panel for the detail panel. The walking legs come
        // from the first and last polyline entries.
        maps.rvMapRute.row(0).performClick()
        val route = routes[0]
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(maps.flBottom, maps.flBottomDetail).map { it.visibility })
        assertEquals(listOf("${route.distkm} Km (${route.timemin} menit)", route.route_shel.first().sh_name, route.route_shel.last().sh_name,
            "Jalan kaki ${route.polyline.first().distance} Km", "Jalan kaki ${route.polyline.last().distance} Km"),
            listOf(maps.tvTimeDistence, maps.tvShelterOrigin, maps.tvShelterDestination, maps.tvStartWalk, maps.tvEndWalk).map { it.text.toString() })
        maps.llShowHide.performClick()
        assertEquals(route.route_shel.map { it.sh_name }, maps.rvBusStop.texts(R.id.tvName))
        // Each polyline entry adds its two end points to the single drawn line. For example, three
        // entries give six points.
        assertEquals(route.polyline.size * 2, host.lines.single().points.size)
    }

    /** The nearby screen of Lawang Sewu, opened from its detail. */
    private fun nearby(): NearbyActivity {
        detail(1, 0).imgNearby.performClick()
        return launch<NearbyActivity>(nextStarted()!!)
    }

    @Test
    fun nearbyListsThePlacesAroundAPlaceWithTheirDistance() {
        val nearby = nearby()
        assertEquals("Terdekat dari Lawang Sewu", nearby.tvPlaceBS.text.toString())
        // Seven nearby rows come back, and the place itself is not among them.
        waitUntil { nearby.rvNearBy.count() == 7 }
        assertFalse("Lawang Sewu" in nearby.rvNearBy.texts(R.id.nama))
        val first = nearby.rvNearBy.row(0)
        assertEquals(listOf("Halte Tugu Muda", "Transportasi", "0.2 Km (1 menit)"), listOf(R.id.nama, R.id.kategori, R.id.desc).map { first.text(it) })

        // a place with nothing around it
        val far = DetailPlaceModel().apply { namaWisata = "Pulau Jauh"; lat = "0"; lng = "0" }
        // At 0,0 nothing lies within range, so the screen shows the "Data Not Found" toast instead
        // of rows.
        launch<NearbyActivity>(Intent(app(), NearbyActivity::class.java).putExtra("detail", 0).putExtra("dataPlace", far))
        waitUntil { ShadowToast.getTextOfLatestToast() == "Data Not Found" }
    }

    @Test
    @Config(qualifiers = "in")
    fun nearbyDistancesShowAgainOnAPhoneWithCommaDecimals() {
        val nearby = nearby()
        waitUntil { nearby.rvNearBy.count() == 7 }
        // Reading row 0 binds it once. notifyDataSetChanged then binds it again, and the distance
        // must still read "0.2 Km" with a dot.
        nearby.rvNearBy.row(0)
        nearby.rvNearBy.adapter!!.notifyDataSetChanged()
        assertEquals("0.2 Km (1 menit)", nearby.rvNearBy.row(0).text(R.id.desc))
    }

    @Test
    fun nearbyPlacesLoadedBeforeTheMapShowAsMarkersOnceItIsReady() {
        val nearby = nearby()
        waitUntil { nearby.rvNearBy.count() == 7 }
        val host = MapHost()
        nearby.onMapReady(host.map)
        // Eight markers: one for each of the seven rows plus one more, drawn once the map arrives
        // after the list.
        waitUntil { host.markers.size == 8 }
    }

    @Test
    fun myLocationCardReturnsToThePlaceWithoutAnExtraMarker() {
        detail(1, 0).imgNearby.performClick()
        val host = MapHost()
        // the map is ready before the nearby places come
        val nearby = synchronized(backend) { launch<NearbyActivity>(nextStarted()!!).also { it.onMapReady(host.map) } }
        waitUntil { host.markers.size == 8 && nearby.firstMarker != null }
        // Clicks a marker other than firstMarker, then the my-location card. Returning to the
        // place must reuse firstMarker, so the count stays at eight.
        nearby.onMarkerClick(Marker(host.markers.keys.first { Marker(it as zzt) != nearby.firstMarker } as zzt))
        nearby.cvMyLoc.performClick()
        assertEquals(8, host.markers.size)
    }

    /** Runs the AR scene's frames until [done]. */
    private fun frames(done: () -> Boolean) = waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); done() }

    /**
     * Sends only an ACTION_DOWN at (1, 1). That is enough for the marker's touch handling in these
     * tests.
     */
    private fun tap(view: View) = view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1f, 1f, 0))

    /** AR opened from the detail shown, with the device tracking, 0.01° east of Lawang Sewu: the marker view. */
    private fun arMarker(detail: com.lorratia.lunpia.activity.DetailActivity): Pair<ARActivity, View> {
        // Permissions and GPS must be in place before the AR screen starts. The location is
        // simulated only after launch, so the screen's listener receives it.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA)
        shadowOf(app().getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        detail.imgARGuide.performClick()
        val ar = launch<ARActivity>(nextStarted()!!.also { assertEquals(ARActivity::class.java.name, it.component?.className) })
        val scene = ar.findViewById<ArSceneView>(R.id.ar_scene_view)
        shadowOf(app().getSystemService(LocationManager::class.java)).simulateLocation(fix(-6.9839, 110.4204, LocationManager.GPS_PROVIDER))
        scene.session!!.setTrackingState(TrackingState.TRACKING)
        // Done once the scene holds one marker view whose distance text is filled in.
        frames { scene.childCount == 1 && scene.getChildAt(0).text(R.id.jarak).isNotEmpty() }
        return ar to scene.getChildAt(0)
    }

    @Test
    fun arShowsTheMarkerWithItsDistanceAndTapsPlayTheGuideOrOpenTheRundown() {
        backend.audioPlayable()

        val (ar, place) = arMarker(detail(1, 0))
        // The device stands at longitude 110.4204 and the place at 110.4104, 0.01° apart. At
        // latitude about −6.98 a degree of longitude is about 110.5 km, so the distance is about
        // 1.1 km.
        assertEquals(listOf("Lawang Sewu", "1.1 Km"), listOf(place.text(R.id.nama), place.text(R.id.jarak)))
        tap(place)
        frames { ar.player().isPlaying }
        tap(place)
        assertFalse(ar.player().isPlaying)
        ar.finish()

        // For an event, tapping the marker opens the rundown in the gallery (gallery 0 with the
        // rundown image) instead of playing audio.
        val (_, event) = arMarker(detail(1, 2, event = 1))
        assertEquals("Festival Lumpia", event.text(R.id.nama))
        tap(event)
        val rundown = nextStarted()!!
        assertEquals(GalleryActivity::class.java.name, rundown.component?.className)
        assertEquals(0, rundown.getIntExtra("gallery", -1))
        assertEquals(backend.baseUrl() + "img/event-1-rundown.png", rundown.getStringExtra("image"))
    }

    @Test
    fun arGuideThatFailedToLoadLoadsOnTheNextTap() {
        val (ar, place) = arMarker(detail(1, 0))
        tap(place)
        // Idling lets the failed first load finish before the audio is registered, so the second
        // tap starts a fresh load.
        shadowOf(Looper.getMainLooper()).idle()
        backend.audioPlayable()
        tap(place)
        frames { ar.player().isPlaying }
    }

    @Test
    fun arGuidePlaysAfterTheScreenPausedBeforeAnyPlay() {
        backend.audioPlayable()
        val (ar, place) = arMarker(detail(1, 0))
        // a device's player, which a pause while idle puts in its error state
        shadowOf(ar.player()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)
        // Pause and resume run before anything has played. The next tap must still start playback.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(ar); callActivityOnResume(ar) }
        tap(place)
        frames { ar.player().isPlaying }
    }
}
