/*
 * Starts Koin with the application context and the database, repository and UI modules when the
 * process is created. It also passes the system's low-memory and trim-memory signals on to Glide,
 * so Glide trims or empties its image caches.
 */
package com.lorratia.lunpia

import android.app.Application
import com.bumptech.glide.Glide
import com.lorratia.lunpia.depinject.dbModule
import com.lorratia.lunpia.depinject.repositoryModule
import com.lorratia.lunpia.depinject.uiModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        startKoin{
            // The application context is bound before the modules are loaded, so module
            // definitions can ask for it.
            androidContext(this@MyApplication)
            modules(listOf(dbModule,repositoryModule,uiModule))
        }
    }


    override fun onLowMemory() {
        super.onLowMemory()
        Glide.get(this).clearMemory()
        // Glide clears its disk cache only off the main thread.
        Thread { Glide.get(this).clearDiskCache() }.start()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        Glide.get(this).trimMemory(level)
    }
}
