/*
 * Holds the Rekomendasi list for the UI and forwards inserts and bulk deletes to the repository,
 * adding no state beyond the LiveData reference.
 */
package com.lorratia.lunpia.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.lorratia.lunpia.db.entity.RekomendasiEntity
import com.lorratia.lunpia.repository.RekomendasiRepository

class RekomendasiVM(private val repository: RekomendasiRepository) : ViewModel(){

    var allData: LiveData<List<RekomendasiEntity>> = repository.allData
        private set

    fun insert(data: RekomendasiEntity) {
        repository.insert(data)
    }

    fun deleteAllData() {
        repository.deleteAllData()
    }
}
