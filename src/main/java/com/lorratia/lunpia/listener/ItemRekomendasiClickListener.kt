/*
 * Callback giving the clicked view, its position and its RekomendasiEntity.
 */
package com.lorratia.lunpia.listener

import android.view.View

import com.lorratia.lunpia.db.entity.RekomendasiEntity

interface ItemRekomendasiClickListener {
    fun onClickRekomendasi(view: View?, position: Int, data: RekomendasiEntity)
}
