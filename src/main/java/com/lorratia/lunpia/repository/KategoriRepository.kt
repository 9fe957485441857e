/*
 * Sends KategoriEntity traffic through KategoriDao. The three view getters and allData return DAO
 * LiveData with no extra work. Insert and delete-all each run in their own one-shot AsyncTask, so
 * the database call happens off the main thread. Observers see the change only when the LiveData
 * re-emits.
 */
package com.lorratia.lunpia.repository

import android.os.AsyncTask
import androidx.lifecycle.LiveData
import com.lorratia.lunpia.db.dao.KategoriDao
import com.lorratia.lunpia.db.entity.KategoriEntity

class KategoriRepository(private val kategoriDao: KategoriDao) {

    /**
     * Assigned once at construction, so every caller observes the same query.
     */
    val allData: LiveData<List<KategoriEntity>> = kategoriDao.getAllData()

    fun insert(kategori: KategoriEntity) {
        InsertExploreAsyncTask(
            kategoriDao
        ).execute(kategori)
    }

    fun deleteAllData() {
        DeleteAllDataAsyncTask(
            kategoriDao
        ).execute()
    }

    fun getDataViewFavorite(): LiveData<List<KategoriEntity>> {
        return kategoriDao.getDataViewFavorite()
    }

    fun getDataViewMaps(): LiveData<List<KategoriEntity>> {
        return kategoriDao.getDataViewMaps()
    }

    fun getDataViewPariwisata(): LiveData<List<KategoriEntity>> {
        return kategoriDao.getDataViewPariwisata()
    }

    private class InsertExploreAsyncTask(val kategoriDao: KategoriDao)
        : AsyncTask<KategoriEntity, Unit, Unit>() {

        override fun doInBackground(vararg kategori: KategoriEntity?) {
            // Uses only the first vararg value; passing null throws inside the background task.
            kategoriDao.insert(kategori[0]!!)
        }
    }

    private class DeleteAllDataAsyncTask(val kategoriDao: KategoriDao)
        : AsyncTask<Unit, Unit, Unit>() {

        override fun doInBackground(vararg p0: Unit?) {
            kategoriDao.deleteAllData()
        }
    }
}
