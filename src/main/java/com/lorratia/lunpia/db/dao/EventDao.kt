/*
 * Room DAO for tb_event: a replacing insert, an observable full read, a full delete and a per-id
 * update of the save column.
 */
package com.lorratia.lunpia.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.lorratia.lunpia.db.entity.EventEntity

@Dao
interface EventDao {

    /**
     * An event whose id already exists overwrites the whole row, including its save value.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data: EventEntity)

    @Query("SELECT * FROM tb_event")
    fun getAllData(): LiveData<List<EventEntity>>

    @Query("DELETE FROM tb_event")
    fun deleteAllData()

    @Query("UPDATE tb_event SET save = :save WHERE id = :id")
    fun updateDataFavorite(id: Int?, save: Int?)
}
