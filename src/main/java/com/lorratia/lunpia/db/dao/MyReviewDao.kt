/*
 * Room DAO for the my-review table: a replacing insert, an observable full list, and deletes of
 * all rows or of rows matching a String idx.
 */
package com.lorratia.lunpia.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.lorratia.lunpia.db.entity.MyReviewEntity

@Dao
interface MyReviewDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data: MyReviewEntity)

    @Query("SELECT * FROM "+MyReviewEntity.TB_MY_REVIEW)
    fun getAllData(): LiveData<List<MyReviewEntity>>

    @Query("DELETE FROM "+MyReviewEntity.TB_MY_REVIEW)
    fun deleteAllData()

    /**
     * idx is compared as text. A null idx matches no rows and deletes nothing.
     */
    @Query("DELETE FROM "+MyReviewEntity.TB_MY_REVIEW+" WHERE idx = :idx")
    fun deleteDataByIdx(idx: String?)
}
