/*
 * Connects review rows to the UI, forwarding inserts and deletes to the repository and exposing
 * its list through LiveData.
 */
package com.lorratia.lunpia.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.lorratia.lunpia.db.entity.MyReviewEntity
import com.lorratia.lunpia.repository.MyReviewRepository

class MyReviewVM(private val repository: MyReviewRepository) : ViewModel() {

    var allData: LiveData<List<MyReviewEntity>> = repository.allData
        private set

    fun insert(data: MyReviewEntity) {
        repository.insert(data)
    }

    fun deleteAllData() {
        repository.deleteAllData()
    }

    /**
     * Takes a String key, not an Int id, and passes null on unchecked.
     */
    fun deleteDataByIdx(idx: String?) {
        repository.deleteDataByIdx(idx)
    }
}
