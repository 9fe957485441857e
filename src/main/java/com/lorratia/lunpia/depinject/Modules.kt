package com.lorratia.lunpia.depinject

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
    single { LunpiaDB.getInstance(androidContext()) }
    single { get<LunpiaDB>().kategoriDao() }
    single { get<LunpiaDB>().kategoriItemDoa() }
    single { get<LunpiaDB>().eventDoa() }
    single { get<LunpiaDB>().penawaranDoa() }
    single { get<LunpiaDB>().riwayatDoa() }
    single { get<LunpiaDB>().rekomendasiDoa() }
    single { get<LunpiaDB>().myReviewDoa() }
}

val repositoryModule = module {
    single { KategoriRepository(get()) }
    single { KategoriItemRepository(get()) }
    single { EventRepository(get()) }
    single { PenawaranRepository(get()) }
    single { RiwayatSearchRepository(get()) }
    single { RekomendasiRepository(get()) }
    single { MyReviewRepository(get()) }
}

val uiModule = module {
    viewModel { KategoriVM(get()) }
    viewModel { KategoriItemVM(get()) }
    viewModel { EventVM(get()) }
    viewModel { PenawaranVM(get()) }
    viewModel { RiwayatSearchVM(get()) }
    viewModel { RekomendasiVM(get()) }
    viewModel { MyReviewVM(get()) }
}
