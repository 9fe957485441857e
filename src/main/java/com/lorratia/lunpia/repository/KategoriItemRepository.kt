/*
 * Connects callers to KategoriItemDao for KategoriItemEntity rows. Queries, including the category
 * and favorite filters, hand back the DAO's LiveData directly. Each insert, update or delete
 * creates a fresh AsyncTask that makes one DAO call in doInBackground. execute() uses AsyncTask's
 * serial executor, so these writes run one at a time in the order they were issued.
 */
package com.lorratia.lunpia.repository

import android.os.AsyncTask
import androidx.lifecycle.LiveData
import com.lorratia.lunpia.db.dao.KategoriItemDao
import com.lorratia.lunpia.db.entity.KategoriItemEntity

class KategoriItemRepository(private val dataDao: KategoriItemDao) {

    /**
     * Built once at construction and shared; the filtered getters below start a new DAO query on
     * each call.
     */
    val allData: LiveData<List<KategoriItemEntity>> = dataDao.getAllData()

    fun insert(data: KategoriItemEntity) {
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
     * idkategori is passed through as given, null included, so how a null matches is up to the DAO
     * query.
     */
    fun getDataByKategori(idkategori: Int?): LiveData<List<KategoriItemEntity>> {
        return dataDao.getDataByKategori(idkategori)
    }

    fun deleteDataByKategori(idkategori: Int?) {
        DeleteDataByKategoriAsyncTask(
            dataDao, idkategori
        ).execute()
    }

    fun getAllDataFavorite(): LiveData<List<KategoriItemEntity>> {
        return dataDao.getAllDataFavorite()
    }

    fun getDataFavoriteByKategori(idkategori: Int?): LiveData<List<KategoriItemEntity>> {
        return dataDao.getDataFavoriteByKategori(idkategori)
    }

    /**
     * Both id and save are passed to the DAO unchanged inside the task, so nulls reach the update
     * as well.
     */
    fun updateDataFavorite(id:Int?, save: Int?) {
        UpdateDataAsyncTask(
            dataDao, id, save
        ).execute()
    }

    private class InsertDataAsyncTask(val dataDao: KategoriItemDao)
        : AsyncTask<KategoriItemEntity, Unit, Unit>() {

        override fun doInBackground(vararg data: KategoriItemEntity?) {
            // Only data[0] is written; a null element fails with an exception on the worker
            // thread.
            dataDao.insert(data[0]!!)
        }
    }

    private class DeleteAllDataAsyncTask(val dataDao: KategoriItemDao)
        : AsyncTask<Unit, Unit, Unit>() {
        override fun doInBackground(vararg p0: Unit?) {
            dataDao.deleteAllData()
        }
    }

    private class UpdateDataAsyncTask(val dataDao: KategoriItemDao, val id: Int?, val save: Int?)
        : AsyncTask<Unit, Unit, Unit>() {

        override fun doInBackground(vararg p0: Unit?) {
            dataDao.updateDataFavorite(id,save)
        }
    }

    private class DeleteDataByKategoriAsyncTask(val dataDao: KategoriItemDao,
                                                val idkategori: Int?)
        : AsyncTask<Unit, Unit, Unit>() {

        override fun doInBackground(vararg p0: Unit?) {
            dataDao.deleteDataByKategori(idkategori)
        }
    }

}
