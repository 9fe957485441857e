/*
 * Serves category rows to the UI by forwarding to the repository: the full list reference is taken
 * once at construction, and three filtered views come back as the repository's LiveData.
 */
package com.lorratia.lunpia.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.lorratia.lunpia.db.entity.KategoriEntity
import com.lorratia.lunpia.repository.KategoriRepository

class KategoriVM (private val repository: KategoriRepository) : ViewModel() {

    var allData: LiveData<List<KategoriEntity>> = repository.allData
        private set

    fun insert(kategori: KategoriEntity) {
        repository.insert(kategori)
    }

    fun deleteAllData() {
        repository.deleteAllData()
    }

    /**
     * The filtering for each view lives in the repository, and this class adds none.
     */
    fun getDataViewFavorite(): LiveData<List<KategoriEntity>> {
        return repository.getDataViewFavorite()
    }

    fun getDataViewMaps(): LiveData<List<KategoriEntity>> {
        return repository.getDataViewMaps()
    }

    fun getDataViewPariwisata(): LiveData<List<KategoriEntity>> {
        return repository.getDataViewPariwisata()
    }
}
