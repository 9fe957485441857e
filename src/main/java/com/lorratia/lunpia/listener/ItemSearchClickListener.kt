/*
 * Callback giving the clicked view, its position and its SearchEntity.
 */
package com.lorratia.lunpia.listener

import android.view.View

import com.lorratia.lunpia.db.entity.SearchEntity

interface ItemSearchClickListener {
    fun onClickSearch(view: View?, position: Int, data: SearchEntity)
}
