/*
 * Callback giving the clicked view, its position and its KategoriItemEntity.
 */
package com.lorratia.lunpia.listener

import android.view.View

import com.lorratia.lunpia.db.entity.KategoriItemEntity

interface ItemByKategoriClickListener {
    fun onClickItemKategori(view: View?, position: Int, data: KategoriItemEntity)
}
