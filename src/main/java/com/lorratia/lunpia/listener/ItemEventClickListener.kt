/*
 * Callback giving the clicked view, its position and its EventEntity.
 */
package com.lorratia.lunpia.listener

import android.view.View

import com.lorratia.lunpia.db.entity.EventEntity

interface ItemEventClickListener {
    fun onClickEvent(view: View?, position: Int, data: EventEntity)
}
