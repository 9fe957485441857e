/*
 * Gives callers access to PenawaranEntity rows in PenawaranDao. allData exposes the DAO's
 * LiveData. Insert, favorite update and delete-all each wrap one DAO call in a new AsyncTask. The
 * caller's thread does not wait for these writes and gets no result from them.
 */
package com.lorratia.lunpia.repository

import android.os.AsyncTask
import androidx.lifecycle.LiveData
import com.lorratia.lunpia.db.dao.PenawaranDao
import com.lorratia.lunpia.db.entity.PenawaranEntity

class PenawaranRepository(private val dataDao: PenawaranDao) {

    val allData: LiveData<List<PenawaranEntity>> = dataDao.getAllData()

    fun insert(data: PenawaranEntity) {
        InsertDataAsyncTask(
            dataDao
        ).execute(data)
    }

    fun deleteAllData() {
        DeleteAllDataAsyncTask(
            dataDao
        ).execute()
    }

    /**
     * The id and save values are captured in the task's constructor, then passed to the DAO when
     * the task runs.
     */
    fun updateDataFavorite(id:Int?, save: Int?) {
        UpdateDataAsyncTask(
            dataDao, id, save
        ).execute()
    }

    private class InsertDataAsyncTask(val dataDao: PenawaranDao) :
        AsyncTask<PenawaranEntity, Unit, Unit>() {

        override fun doInBackground(vararg data: PenawaranEntity?) {
            // Extra vararg entries are ignored, and a null first entry throws in the background.
            dataDao.insert(data[0]!!)
        }
    }

    private class UpdateDataAsyncTask(val dataDao: PenawaranDao, val id: Int?, val save: Int?)
        : AsyncTask<Unit, Unit, Unit>() {

        override fun doInBackground(vararg p0: Unit?) {
            dataDao.updateDataFavorite(id,save)
        }
    }

    private class DeleteAllDataAsyncTask(val dataDao: PenawaranDao)
        : AsyncTask<Unit, Unit, Unit>() {

        override fun doInBackground(vararg p0: Unit?) {
            dataDao.deleteAllData()
        }
    }

}
