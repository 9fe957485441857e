/*
 * Callback giving the clicked view, its position and its KategoriEntity.
 */
package com.lorratia.lunpia.listener

import android.view.View

import com.lorratia.lunpia.db.entity.KategoriEntity

interface ItemKategoriClickListener {
    fun onClickKategori(view: View?, position: Int, data: KategoriEntity)
}
