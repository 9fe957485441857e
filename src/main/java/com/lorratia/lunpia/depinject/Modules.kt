/*
 * Koin wires the app's local data layer and screens here: dbModule builds one LunpiaDB and exposes
 * each of its DAOs as a singleton, repositoryModule wraps those DAOs in repositories, and uiModule
 * hands repositories to view models and supplies list adapters. Each get() is resolved by the
 * constructor's parameter type, so every repository receives the DAO it declares and every view
 * model the repository it declares. Definitions are created on first request, and androidContext()
 * must have been given when Koin started or building the database throws.
 */
package com.lorratia.lunpia.depinject

import com.lorratia.lunpia.adapter.EventAdapter
import com.lorratia.lunpia.adapter.KategoriAdapter
import com.lorratia.lunpia.adapter.KategoriItemAdapter
import com.lorratia.lunpia.adapter.MyReviewAdapter
import com.lorratia.lunpia.adapter.PenawaranAdapter
import com.lorratia.lunpia.adapter.RekomendasiAdapter
import com.lorratia.lunpia.adapter.RiwayatSearchAdapter
import com.lorratia.lunpia.db.LunpiaDB
import com.lorratia.lunpia.repository.EventRepository
import com.lorratia.lunpia.repository.KategoriItemRepository
import com.lorratia.lunpia.repository.KategoriRepository
import com.lorratia.lunpia.repository.MyReviewRepository
import com.lorratia.lunpia.repository.PenawaranRepository
import com.lorratia.lunpia.repository.RekomendasiRepository
import com.lorratia.lunpia.repository.RiwayatSearchRepository
import com.lorratia.lunpia.viewmodel.EventVM
import com.lorratia.lunpia.viewmodel.KategoriItemVM
import com.lorratia.lunpia.viewmodel.KategoriVM
import com.lorratia.lunpia.viewmodel.MyReviewVM
import com.lorratia.lunpia.viewmodel.PenawaranVM
import com.lorratia.lunpia.viewmodel.RekomendasiVM
import com.lorratia.lunpia.viewmodel.RiwayatSearchVM
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val dbModule = module {
    // The database is built once from the application context, and every DAO definition below asks
    // this single instance for its DAO.
    single { LunpiaDB.getInstance(androidContext()) }
    single { get<LunpiaDB>().kategoriDao() }
    single { get<LunpiaDB>().kategoriItemDao() }
    single { get<LunpiaDB>().eventDao() }
    single { get<LunpiaDB>().penawaranDao() }
    single { get<LunpiaDB>().riwayatDao() }
    single { get<LunpiaDB>().rekomendasiDao() }
    single { get<LunpiaDB>().myReviewDao() }
}

val repositoryModule = module {
    // A factory makes a new repository on each request, yet all of them wrap the singleton DAOs,
    // so they read and write the same database.
    factory { KategoriRepository(get()) }
    factory { KategoriItemRepository(get()) }
    factory { EventRepository(get()) }
    factory { PenawaranRepository(get()) }
    factory { RiwayatSearchRepository(get()) }
    factory { RekomendasiRepository(get()) }
    factory { MyReviewRepository(get()) }
}

/**
 * Adapters are factories: each screen sets its own listener and view type on its own instance.
 */
val uiModule = module {
    // A viewModel definition is kept per ViewModelStoreOwner, so each screen gets its own view
    // model that survives configuration changes, built around a fresh repository.
    viewModel { KategoriVM(get()) }
    viewModel { KategoriItemVM(get()) }
    viewModel { EventVM(get()) }
    viewModel { PenawaranVM(get()) }
    viewModel { RiwayatSearchVM(get()) }
    viewModel { RekomendasiVM(get()) }
    viewModel { MyReviewVM(get()) }

    factory { KategoriAdapter() }
    factory { KategoriItemAdapter() }
    factory { EventAdapter() }
    factory { PenawaranAdapter() }
    factory { RiwayatSearchAdapter() }
    factory { RekomendasiAdapter() }
    factory { MyReviewAdapter() }
}
