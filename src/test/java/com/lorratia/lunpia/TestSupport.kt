package com.lorratia.lunpia

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import androidx.lifecycle.LiveData
import com.lorratia.lunpia.db.LunpiaDB
import com.lorratia.lunpia.helper.PreferenceHelper
import backendstub.BackendServer
import org.junit.After
import org.junit.Before
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
        System.setProperty("lunpia.api.url", backend.baseUrl())
    }

    @After
    fun stopApp() {
        backend.stop()
        stopKoin()
        LunpiaDB.destroyInstance()
    }
}

/** Runs the main looper until [done] holds, letting background work (Room, AsyncTask, HTTP) finish. */
fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
        Thread.sleep(20)
    }
}

/** The first value of [data] for which [accept] holds. */
fun <T> LiveData<T>.await(accept: (T) -> Boolean = { true }): T {
    var last: T? = null
    observeForever { last = it }
    try {
        waitUntil { last?.let(accept) == true }
    } catch (e: AssertionError) {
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
