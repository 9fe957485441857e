/*
 * Hands event rows from the repository to the UI and forwards each write to it unchanged, adding
 * no logic of its own.
 */
package com.lorratia.lunpia.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.lorratia.lunpia.db.entity.EventEntity
import com.lorratia.lunpia.repository.EventRepository

class EventVM (private val repository: EventRepository) : ViewModel() {

    /**
     * Taken from the repository once at construction, and no member reassigns it.
     */
    var allData: LiveData<List<EventEntity>> = repository.allData
        private set

    fun insert(data: EventEntity) {
        repository.insert(data)
    }

    fun deleteAllData() {
        repository.deleteAllData()
    }

    fun updateDataFavorite(id: Int?, save: Int?) {
        repository.updateDataFavorite(id, save)
    }
}
