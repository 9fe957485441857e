/*
 * These are shared Robolectric fixtures. AppTest gives every test a local backend and tears down
 * Koin and the database singleton afterwards. The top-level helpers drive the main looper, read
 * LiveData, launch screens, switch the network and inspect lists and sheets. Nearly every wait
 * goes through waitUntil, which alternates idling the main looper with checking a condition, so
 * results posted to the main thread are delivered while waiting. answering and heldReplies
 * temporarily change how the app's HTTP calls are answered.
 */
package com.lorratia.lunpia

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorratia.lunpia.api.ServiceGenerator
import com.lorratia.lunpia.api.ServiceInterface
import com.lorratia.lunpia.api.response.AuthModel
import com.lorratia.lunpia.constant.ConstantValue
import com.lorratia.lunpia.db.LunpiaDB
import com.lorratia.lunpia.helper.PreferenceHelper
import backendstub.BackendServer
import org.junit.After
import org.junit.Before
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowPausedAsyncTask

/**
 * Each test runs against a fresh backend stand-in on 127.0.0.1, found through the app's own setting.
 * Each Robolectric test gets a new MyApplication, which starts Koin again: stop it and forget the
 * database between tests.
 */
abstract class AppTest {
    lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        // The app's AsyncTask writes finish before the call that started them returns, so the screens'
        // one-shot reads that follow them see them, whatever the machine's load.
        ShadowPausedAsyncTask.overrideExecutor { task -> Thread(task).apply { start(); join() } }
        backend = BackendServer.start(0)
        // answering switches this property to its own server and restores it from
        // backend.baseUrl() afterwards.
        System.setProperty("lunpia.api.url", backend.baseUrl())
    }

    @After
    fun stopApp() {
        // The server stops first, then Koin, and then the LunpiaDB instance is dropped so the next
        // test's application builds a new one.
        backend.stop()
        stopKoin()
        LunpiaDB.destroyInstance()
    }
}

/** Runs the main looper until [done] holds, letting background work (Room, AsyncTask, HTTP) finish. */
fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Idling first delivers posted results before done is checked, and done runs at least once
        // even with a zero timeout.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // With the default 10 000 ms and 20 ms sleeps, the condition is checked up to roughly 500
        // times.
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
        Thread.sleep(20)
    }
}

/** The first value of [data] for which [accept] holds. */
fun <T> LiveData<T>.await(accept: (T) -> Boolean = { true }): T {
    var last: T? = null
    observeForever { last = it }
    try {
        // A null latest value never passes, so awaiting a LiveData that holds null times out.
        waitUntil { last?.let(accept) == true }
    } catch (e: AssertionError) {
        // The timeout is thrown again with the latest value seen, to show what the data held
        // instead.
        throw AssertionError("last value: $last")
    }
    return last!!
}

fun app(): Application = RuntimeEnvironment.getApplication()

/** Signs in as the stand-in's seeded user 1 the way LoginActivity leaves it (favourites as the seed has them). */
fun signIn() {
    PreferenceHelper.setDataUser(app(), true, "1", "Budi", "budi@example.com", "", "uid-budi", "1,4", "1", "1", "0")
    PreferenceHelper.setLastUser(app(), 1)
}

/** Launches [T] from [intent] through its whole start (create, start, resume, visible). */
inline fun <reified T : Activity> launch(intent: Intent = Intent(app(), T::class.java)): T =
    Robolectric.buildActivity(T::class.java, intent).setup().get()

/** The next activity the app started, or null. */
fun nextStarted(): Intent? = shadowOf(app()).nextStartedActivity

fun str(id: Int): String = app().getString(id)

/** The phone loses its network, as the app's isNetworkAvailable sees it. */
fun offline() = shadowOf(app().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

/** The phone has its network back. */
fun online() = shadowOf(app().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))

/** The app's own service, for a test's setup and for reading back what the backend stand-in stored. */
fun api(): ServiceInterface =
    ServiceGenerator.createService(ServiceInterface::class.java, ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD)

/** The user as the backend now has it. */
fun backendUser(): AuthModel = api().postAuth("budi@example.com", "uid-budi", "", "Budi", "Android").execute().body()!!.data!!

/**
 * count() gives zero when no adapter is set.
 */
fun RecyclerView.count() = adapter?.itemCount ?: 0

/** Row [i] of a list, once the list holds it, laid out the way the screen would (a sheet's list too). */
fun RecyclerView.row(i: Int): View {
    // Scrolling first brings position i into the range that layout binds.
    scrollToPosition(i)
    waitUntil {
        // The list is measured and laid out by hand at a fixed 1080 by 8000 size on every poll, so
        // rows bind without waiting for the window's own layout pass; the loop ends once position
        // i has a bound view holder.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 8000)
        findViewHolderForAdapterPosition(i) != null
    }
    return findViewHolderForAdapterPosition(i)!!.itemView
}

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/** The text of view [id] in each row of this list. */
fun RecyclerView.texts(id: Int = R.id.title) = (0 until count()).map { row(it).text(id) }

/**
 * shows compares ConstantState rather than drawable identity, and a view with no drawable gives
 * false.
 */
fun ImageView.shows(res: Int) = drawable?.constantState == ContextCompat.getDrawable(context, res)!!.constantState

/** How many no-internet sheets the app has shown (the warning and attendance sheets have a message too). */
fun noInternetSheets() = ShadowDialog.getShownDialogs().filterIsInstance<BottomSheetDialog>()
    .count { it.findViewById<View>(R.id.imgClose) != null && it.findViewById<View>(R.id.tvMsg) == null }

/**
 * Runs [block] while every call is answered with [json] (e.g. status 1 and an empty list, as a server with nothing
 * left to list may answer, where the stand-in says status 0), then points the app at the stand-in again.
 */
fun AppTest.answering(json: String, block: () -> Unit) {
    // Port 0 lets the system choose a free port, and the context on / matches every path, so every
    // call gets status 200 and the same body.
    val server = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/") { ex -> json.toByteArray().let { ex.sendResponseHeaders(200, it.size.toLong()); ex.responseBody.use { o -> o.write(it) } } }
    server.start()
    System.setProperty("lunpia.api.url", "http://127.0.0.1:${server.address.port}/")
    // The finally block stops this server and restores the backend's URL even when block throws.
    try { block() } finally { server.stop(0); System.setProperty("lunpia.api.url", backend.baseUrl()) }
}

/** Pulls [swipe] to refresh the way [screen] listens for it while every call is answered with [json], until the spinner stops. */
fun AppTest.refreshAnswering(json: String, swipe: SwipeRefreshLayout, screen: SwipeRefreshLayout.OnRefreshListener) = answering(json) {
    // Calling onRefresh directly does not start the spinner, so it is set first, and the screen
    // clearing it marks the refresh as finished.
    swipe.isRefreshing = true
    screen.onRefresh()
    waitUntil { !swipe.isRefreshing }
}

/** Runs [act] while the backend stand-in holds its replies back, then lets every reply of the app's in. */
fun AppTest.heldReplies(act: () -> Unit) {
    synchronized(backend) { act() }
    // This reads the private static http field of ServiceGenerator by reflection, so renaming that
    // field breaks this helper.
    val http = ServiceGenerator::class.java.getDeclaredField("http").apply { isAccessible = true }.get(null) as okhttp3.OkHttpClient
    // The helper waits until the client has no running calls, then idles once more so callbacks
    // posted by the last reply run.
    waitUntil { http.dispatcher().runningCallsCount() == 0 }
    shadowOf(Looper.getMainLooper()).idle()
}
