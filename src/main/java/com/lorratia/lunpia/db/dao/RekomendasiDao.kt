/*
 * Room DAO for the rekomendasi table offering only a replacing insert, an observable full read and
 * a full delete. There is no per-row update or delete.
 */
package com.lorratia.lunpia.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.lorratia.lunpia.db.entity.RekomendasiEntity

@Dao
interface RekomendasiDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data: RekomendasiEntity)

    @Query("SELECT * FROM "+RekomendasiEntity.TB_REKOMENDASI+"")
    fun getAllData(): LiveData<List<RekomendasiEntity>>

    @Query("DELETE FROM "+RekomendasiEntity.TB_REKOMENDASI+"")
    fun deleteAllData()
}
