/*
 * Stores and removes MyReviewEntity rows through MyReviewDao. allData is the DAO's LiveData. The
 * three mutators each queue a new AsyncTask, and the DAO call runs in doInBackground. Tasks go
 * through AsyncTask's serial executor, so a delete queued after an insert runs after it.
 */
package com.lorratia.lunpia.repository

import android.os.AsyncTask
import androidx.lifecycle.LiveData
import com.lorratia.lunpia.db.dao.MyReviewDao
import com.lorratia.lunpia.db.entity.MyReviewEntity

class MyReviewRepository(private val dataDao: MyReviewDao) {

    val allData: LiveData<List<MyReviewEntity>> = dataDao.getAllData()

    fun insert(data: MyReviewEntity) {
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
     * Removes the rows whose idx matches in the background; a null idx is forwarded unchanged to
     * the DAO.
     */
    fun deleteDataByIdx(idx: String?) {
        DeleteDataByIdxAsyncTask(
            dataDao, idx
        ).execute()
    }

    private class InsertDataAsyncTask(val dataDao: MyReviewDao)
        : AsyncTask<MyReviewEntity, Unit, Unit>() {

        override fun doInBackground(vararg data: MyReviewEntity?) {
            // Writes data[0] only; a null entry throws on the worker thread.
            dataDao.insert(data[0]!!)
        }
    }

    private class DeleteAllDataAsyncTask(val dataDao: MyReviewDao)
        : AsyncTask<Unit, Unit, Unit>() {

        override fun doInBackground(vararg p0: Unit?) {
            dataDao.deleteAllData()
        }
    }

    private class DeleteDataByIdxAsyncTask(val dataDao: MyReviewDao,
                                           val idx: String?)
        : AsyncTask<Unit, Unit, Unit>() {

        override fun doInBackground(vararg p0: Unit?) {
            dataDao.deleteDataByIdx(idx)
        }
    }

}
