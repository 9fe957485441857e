/*
 * Search history is stored through RiwayatSearchDao here: reads hand back the DAO's LiveData
 * queries, while insert and the two deletes run the DAO call inside an AsyncTask so the calling
 * thread does not do the write. Each write builds a new task instance because an AsyncTask can be
 * executed only once.
 */
package com.lorratia.lunpia.repository

import android.os.AsyncTask
import androidx.lifecycle.LiveData
import com.lorratia.lunpia.db.dao.RiwayatSearchDao
import com.lorratia.lunpia.db.entity.SearchEntity

class RiwayatSearchRepository(private val dataDao: RiwayatSearchDao) {

    /**
     * This is fetched once when the repository is built, so every reader of this repository
     * observes the same LiveData.
     */
    val allData: LiveData<List<SearchEntity>> = dataDao.getAllData()

    fun insert(data: SearchEntity) {
        InsertDataAsyncTask(
            dataDao
        ).execute(data)
    }

    fun deleteAllData() {
        DeleteAllDataAsyncTask(
            dataDao
        ).execute()
    }

    fun deleteDataById(id: Int?) {
        DeleteDataByIdAsyncTask(
            dataDao, id
        ).execute()
    }

    fun getDataByLimit(limit: Int?): LiveData<List<SearchEntity>> {
        return dataDao.getDataWithLimit(limit)
    }

    private class InsertDataAsyncTask(val dataDao: RiwayatSearchDao)
        : AsyncTask<SearchEntity, Unit, Unit>() {

        override fun doInBackground(vararg data: SearchEntity?) {
            // Only the first argument is written, and a null one throws inside the task.
            dataDao.insert(data[0]!!)
        }
    }

    private class DeleteAllDataAsyncTask(val dataDao: RiwayatSearchDao)
        : AsyncTask<Unit, Unit, Unit>() {

        override fun doInBackground(vararg p0: Unit?) {
            dataDao.deleteAllData()
        }
    }

    private class DeleteDataByIdAsyncTask(val dataDao: RiwayatSearchDao,
                                          val id: Int?)
        : AsyncTask<Unit, Unit, Unit>() {

        override fun doInBackground(vararg p0: Unit?) {
            dataDao.deleteDataById(id)
        }
    }
}
