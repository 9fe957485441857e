/*
 * Callback giving the clicked view, its position and its PenawaranEntity.
 */
package com.lorratia.lunpia.listener

import android.view.View

import com.lorratia.lunpia.db.entity.PenawaranEntity

interface ItemPenawaranClickListener {
    fun onClickPenawaran(view: View?, position: Int, data: PenawaranEntity)
}
