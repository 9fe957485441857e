/*
 * Exposes Penawaran rows to the UI and forwards inserts, bulk deletes and favorite updates to the
 * repository without changing the arguments.
 */
package com.lorratia.lunpia.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.lorratia.lunpia.db.entity.PenawaranEntity
import com.lorratia.lunpia.repository.PenawaranRepository

class PenawaranVM (private val repository: PenawaranRepository) : ViewModel() {

    var allData: LiveData<List<PenawaranEntity>> = repository.allData
        private set

    fun insert(data: PenawaranEntity) {
        repository.insert(data)
    }

    fun deleteAllData() {
        repository.deleteAllData()
    }

    /**
     * Both arguments are nullable and reach the repository unchecked.
     */
    fun updateDataFavorite(id: Int?, save: Int?) {
        repository.updateDataFavorite(id, save)
    }
}
