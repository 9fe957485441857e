/*
 * Wraps RekomendasiDao for RekomendasiEntity rows. allData is the DAO's LiveData. Inserts and the
 * full wipe are each run by a new AsyncTask, so they execute off the caller's thread with no
 * completion signal.
 */
package com.lorratia.lunpia.repository

import android.os.AsyncTask
import androidx.lifecycle.LiveData
import com.lorratia.lunpia.db.dao.RekomendasiDao
import com.lorratia.lunpia.db.entity.RekomendasiEntity

class RekomendasiRepository(private val dataDao: RekomendasiDao) {

    val allData: LiveData<List<RekomendasiEntity>> = dataDao.getAllData()

    fun insert(data: RekomendasiEntity) {
        InsertDataAsyncTask(
            dataDao
        ).execute(data)
    }

    fun deleteAllData() {
        DeleteAllDataAsyncTask(
            dataDao
        ).execute()
    }

    private class InsertDataAsyncTask(val dataDao: RekomendasiDao) :
        AsyncTask<RekomendasiEntity, Unit, Unit>() {

        override fun doInBackground(vararg data: RekomendasiEntity?) {
            // Only the first vararg entity is inserted; a null one throws during the background
            // run.
            dataDao.insert(data[0]!!)
        }
    }

    private class DeleteAllDataAsyncTask(val dataDao: RekomendasiDao)
        : AsyncTask<Unit, Unit, Unit>() {

        override fun doInBackground(vararg p0: Unit?) {
            dataDao.deleteAllData()
        }
    }

}
