/*
 * Room DAO for the search history table: insert, full and limited reads, and deletes of all rows
 * or of one row by id.
 */
package com.lorratia.lunpia.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.lorratia.lunpia.db.entity.SearchEntity

@Dao
interface RiwayatSearchDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data: SearchEntity)

    @Query("SELECT * FROM "+SearchEntity.TB_SEARCH)
    fun getAllData(): LiveData<List<SearchEntity>>

    /**
     * Sorts by id descending, so with limit 3 and ids 1 to 5 it returns 5, 4 and 3. The result is
     * newest-first only if ids grow with each insert.
     */
    @Query("SELECT * FROM "+SearchEntity.TB_SEARCH+" ORDER BY id DESC LIMIT :limit")
    fun getDataWithLimit(limit: Int?): LiveData<List<SearchEntity>>

    @Query("DELETE FROM "+SearchEntity.TB_SEARCH)
    fun deleteAllData()

    @Query("DELETE FROM "+SearchEntity.TB_SEARCH+" WHERE id = :id")
    fun deleteDataById(id: Int?)
}
