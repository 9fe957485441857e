/*
 * Room DAO for the penawaran table with insert, read-all, delete-all and a per-id update of the
 * save column.
 */
package com.lorratia.lunpia.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.lorratia.lunpia.db.entity.PenawaranEntity

@Dao
interface PenawaranDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data: PenawaranEntity)

    @Query("SELECT * FROM "+ PenawaranEntity.TB_PENAWARAN+"")
    fun getAllData(): LiveData<List<PenawaranEntity>>

    @Query("DELETE FROM "+PenawaranEntity.TB_PENAWARAN+"")
    fun deleteAllData()

    /**
     * save is written exactly as passed. A replacing insert likewise overwrites a stored save with
     * the incoming object's value.
     */
    @Query("UPDATE "+PenawaranEntity.TB_PENAWARAN+" SET save = :save WHERE id = :id")
    fun updateDataFavorite(id: Int?, save: Int?)
}
