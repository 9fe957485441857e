/*
 * Callback giving the clicked view, its position and its PekerjaanModel.
 */
package com.lorratia.lunpia.listener

import android.view.View

import com.lorratia.lunpia.api.response.PekerjaanModel

interface ItemPekerjaanClickListener {
    fun onClickPekerjaan(view: View?, position: Int, data: PekerjaanModel)
}
