/*
 * Gives the UI category item rows: one list reference taken at construction, plus per-category and
 * favorite queries whose LiveData the repository supplies on each call.
 */
package com.lorratia.lunpia.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.lorratia.lunpia.db.entity.KategoriItemEntity
import com.lorratia.lunpia.repository.KategoriItemRepository

class KategoriItemVM (private val repository: KategoriItemRepository) : ViewModel() {

    var allData: LiveData<List<KategoriItemEntity>> = repository.allData
        private set

    fun insert(data: KategoriItemEntity) {
        repository.insert(data)
    }

    fun deleteAllData() {
        repository.deleteAllData()
    }

    fun deleteDataByKategori(idKategori: Int?) {
        repository.deleteDataByKategori(idKategori)
    }

    /**
     * A null idKategori is passed to the repository as is, since this class checks nothing.
     */
    fun getDataByKategori(idKategori: Int?): LiveData<List<KategoriItemEntity>> {
        return repository.getDataByKategori(idKategori)
    }

    fun getAllDataFavorite(): LiveData<List<KategoriItemEntity>> {
        return repository.getAllDataFavorite()
    }

    fun getDataFavoriteByKategori(idKategori: Int?): LiveData<List<KategoriItemEntity>> {
        return repository.getDataFavoriteByKategori(idKategori)
    }

    /**
     * Forwards id and save unchanged; the ViewModel keeps no favorite state of its own.
     */
    fun updateDataFavorite(id: Int?, save: Int?){
        repository.updateDataFavorite(id, save)
    }
}
