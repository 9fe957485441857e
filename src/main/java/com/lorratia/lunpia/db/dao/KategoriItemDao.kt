/*
 * Room DAO for the kategori item table, named through KategoriItemEntity.TB_KATEGORI_ITEM so every
 * query follows that constant. Reads can filter by save = 1, by idkategori, or by both. Deletes
 * can target one idkategori, and updateDataFavorite sets save for one id.
 */
package com.lorratia.lunpia.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.lorratia.lunpia.db.entity.KategoriItemEntity

@Dao
interface KategoriItemDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data: KategoriItemEntity)

    @Query("SELECT * FROM "+KategoriItemEntity.TB_KATEGORI_ITEM)
    fun getAllData(): LiveData<List<KategoriItemEntity>>

    @Query("SELECT * FROM "+KategoriItemEntity.TB_KATEGORI_ITEM+" WHERE save = 1")
    fun getAllDataFavorite(): LiveData<List<KategoriItemEntity>>

    /**
     * A null idkategori turns the condition into idkategori = NULL, which SQL never treats as
     * true, so the list is empty. The same holds for the delete and update that take nullable ids.
     */
    @Query("SELECT * FROM "+KategoriItemEntity.TB_KATEGORI_ITEM+" WHERE idkategori = :idkategori")
    fun getDataByKategori(idkategori: Int?): LiveData<List<KategoriItemEntity>>

    @Query("SELECT * FROM "+KategoriItemEntity.TB_KATEGORI_ITEM+" WHERE idkategori = :idkategori AND save = 1")
    fun getDataFavoriteByKategori(idkategori: Int?): LiveData<List<KategoriItemEntity>>

    @Query("DELETE FROM "+KategoriItemEntity.TB_KATEGORI_ITEM)
    fun deleteAllData()

    @Query("DELETE FROM "+KategoriItemEntity.TB_KATEGORI_ITEM+" WHERE idkategori = :idkategori")
    fun deleteDataByKategori(idkategori: Int?)

    @Query("UPDATE "+KategoriItemEntity.TB_KATEGORI_ITEM+" SET save = :save WHERE id = :id")
    fun updateDataFavorite(id: Int?, save: Int?)
}
