/*
 * Sends EventEntity reads and writes to EventDao. allData is the DAO's LiveData, returned
 * unchanged. Each write builds a new AsyncTask whose doInBackground makes one DAO call off the
 * calling thread. execute() must be called from the main thread, and callers get no result or
 * completion callback.
 */
package com.lorratia.lunpia.repository

import android.os.AsyncTask
import androidx.lifecycle.LiveData
import com.lorratia.lunpia.db.dao.EventDao
import com.lorratia.lunpia.db.entity.EventEntity

class EventRepository(private val dataDao: EventDao) {

    /**
     * Queried once when the repository is built, so every observer shares this one LiveData
     * instance.
     */
    val allData: LiveData<List<EventEntity>> = dataDao.getAllData()

    fun insert(data: EventEntity) {
        InsertDataAsyncTask(
            dataDao
        ).execute(data)
    }

    fun deleteAllData() {
        DeleteAllDataAsyncTask(
            dataDao
        ).execute()
    }

    fun updateDataFavorite(id:Int?, save: Int?) {
        UpdateDataAsyncTask(
            dataDao, id, save
        ).execute()
    }

    private class InsertDataAsyncTask(val dataDao: EventDao) :
        AsyncTask<EventEntity, Unit, Unit>() {

        override fun doInBackground(vararg data: EventEntity?) {
            // Only the first vararg element is stored, and a null entity throws here on the worker
            // thread.
            dataDao.insert(data[0]!!)
        }
    }

    private class UpdateDataAsyncTask(val dataDao: EventDao, val id: Int?, val save: Int?)
        : AsyncTask<Unit, Unit, Unit>() {

        override fun doInBackground(vararg p0: Unit?) {
            dataDao.updateDataFavorite(id,save)
        }
    }

    private class DeleteAllDataAsyncTask(val dataDao: EventDao)
        : AsyncTask<Unit, Unit, Unit>() {

        override fun doInBackground(vararg p0: Unit?) {
            dataDao.deleteAllData()
        }
    }

}
