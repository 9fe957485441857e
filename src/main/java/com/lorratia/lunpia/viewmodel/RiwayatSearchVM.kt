/*
 * Provides SearchEntity rows to the UI: the full list taken at construction, a limited list per
 * call, and writes forwarded to the repository.
 */
package com.lorratia.lunpia.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.lorratia.lunpia.db.entity.SearchEntity
import com.lorratia.lunpia.repository.RiwayatSearchRepository

class RiwayatSearchVM(private val repository: RiwayatSearchRepository) : ViewModel(){

    var allData: LiveData<List<SearchEntity>> = repository.allData
        private set

    fun insert(data: SearchEntity) {
        repository.insert(data)
    }

    fun deleteAllData() {
        repository.deleteAllData()
    }

    fun deleteDataById(id: Int?) {
        repository.deleteDataById(id)
    }

    /**
     * The repository decides how limit, including null, bounds the rows.
     */
    fun getDataByLimit(limit: Int?): LiveData<List<SearchEntity>> {
        return repository.getDataByLimit(limit)
    }
}
