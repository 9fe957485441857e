/*
 * These tests check the local database through the same Koin view models the screens use. Rows are
 * inserted, some are sent again with the same id, and each query's LiveData is awaited until the
 * expected size or content appears before asserting, since query results arrive after the writes.
 * A timeout inside await throws AssertionError and fails the test.
 */
package com.lorratia.lunpia.db

import com.lorratia.lunpia.AppTest
import com.lorratia.lunpia.await
import com.lorratia.lunpia.db.entity.EventEntity
import com.lorratia.lunpia.db.entity.KategoriEntity
import com.lorratia.lunpia.db.entity.KategoriItemEntity
import com.lorratia.lunpia.db.entity.PenawaranEntity
import com.lorratia.lunpia.db.entity.RekomendasiEntity
import com.lorratia.lunpia.db.entity.SearchEntity
import com.lorratia.lunpia.viewmodel.EventVM
import com.lorratia.lunpia.viewmodel.KategoriItemVM
import com.lorratia.lunpia.viewmodel.KategoriVM
import com.lorratia.lunpia.viewmodel.PenawaranVM
import com.lorratia.lunpia.viewmodel.RekomendasiVM
import com.lorratia.lunpia.viewmodel.RiwayatSearchVM
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LunpiaDBTest : AppTest() {

    /**
     * item builds a place with the given id, category and saved flag; save 1 marks a favourite, as
     * the queries below show.
     */
    private fun item(id: Int, kategori: Int, save: Int) =
        KategoriItemEntity(id, kategori, "img", "Place $id", save, "alamat", "08:00:00", "17:00:00", "4.5", "3", "-6.9", "110.4")

    @Test
    fun cachesCategoriesAndFavouritesThroughTheAppsModules() {
        val koin = GlobalContext.get()
        val kategoriVM = koin.get<KategoriVM>()
        kategoriVM.insert(KategoriEntity(0, "Semua", "", "", "", 0, true))
        kategoriVM.insert(KategoriEntity(1, "Museum", "", "", "", 0, false))
        kategoriVM.insert(KategoriEntity(2, "Bus", "", "", "", 1, false))
        // a category sent again replaces its row
        kategoriVM.insert(KategoriEntity(1, "Museum Kota", "", "", "", 0, false))

        // Category 0 is absent from this query while 1 and 2 appear, and id 1 appears once
        // although it was inserted twice.
        assertEquals(listOf(1, 2), kategoriVM.getDataViewMaps().await { it.size == 2 }.map { it.id })
        assertEquals(listOf("Museum Kota"), kategoriVM.getDataViewPariwisata().await { it.firstOrNull()?.title == "Museum Kota" }.map { it.title })
        // Ids 0 and 1 are expected here, leaving out category 2.
        assertEquals(listOf(0, 1), kategoriVM.getDataViewFavorite().await { it.size == 2 }.map { it.id })

        val itemVM = koin.get<KategoriItemVM>()
        itemVM.insert(item(10, 1, 0))
        itemVM.insert(item(11, 1, 0))
        itemVM.insert(item(12, 3, 1))
        // Item 10 is flagged after insert while 12 arrived flagged and 11 stays 0, so the
        // favourites are {10, 12}.
        itemVM.updateDataFavorite(10, 1)
        assertEquals(setOf(10, 12), itemVM.getAllDataFavorite().await { it.size == 2 }.map { it.id }.toSet())
        // Of those favourites only 10 is in category 1, since 12 belongs to category 3.
        assertEquals(listOf(10), itemVM.getDataFavoriteByKategori(1).await { it.size == 1 }.map { it.id })
    }

    @Test
    fun eventsOffersRecommendationsAndSearchesSentAgainReplaceTheirRow() {
        val koin = GlobalContext.get()
        val event = koin.get<EventVM>()
        val offer = koin.get<PenawaranVM>()
        val recommendation = koin.get<RekomendasiVM>()
        val search = koin.get<RiwayatSearchVM>()
        // Each row is sent twice with id 1, titled Lama first and then Baru.
        for (title in listOf("Lama", "Baru")) {
            event.insert(EventEntity(1, "img", title, "", "", "", "", "", "", 0))
            offer.insert(PenawaranEntity(1, 2, "img", title, 0, "", "", "", "", "", 0))
            recommendation.insert(RekomendasiEntity(1, "img", title, "", "", "", "", "", ""))
            search.insert(SearchEntity(1, "img", "Museum", title))
        }
        // each list holds the one row, as last sent
        event.allData.await { it.map { e -> e.title } == listOf("Baru") }
        offer.allData.await { it.map { e -> e.title } == listOf("Baru") }
        recommendation.allData.await { it.map { e -> e.title } == listOf("Baru") }
        search.allData.await { it.map { e -> e.nama } == listOf("Baru") }
    }
}
