/*
 * Room DAO for tb_kategori. Besides insert, read-all and delete-all, three LiveData queries split
 * rows by their istransportasi value.
 */
package com.lorratia.lunpia.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.lorratia.lunpia.db.entity.KategoriEntity

@Dao
interface KategoriDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(kategoriEntity: KategoriEntity)

    @Query("SELECT * FROM tb_kategori")
    fun getAllData(): LiveData<List<KategoriEntity>>

    @Query("DELETE FROM tb_kategori")
    fun deleteAllData()

    /**
     * The three views match istransportasi 0, 1 and 3. A row holding any other value, such as 2 or
     * null, appears only in getAllData.
     */
    @Query("SELECT * FROM tb_kategori WHERE istransportasi = 0")
    fun getDataViewPariwisata(): LiveData<List<KategoriEntity>>

    @Query("SELECT * FROM tb_kategori WHERE istransportasi = 1")
    fun getDataViewMaps(): LiveData<List<KategoriEntity>>

    @Query("SELECT * FROM tb_kategori WHERE istransportasi = 3")
    fun getDataViewFavorite(): LiveData<List<KategoriEntity>>
}
