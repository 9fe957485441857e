/*
 * Callback giving the clicked view, its position and its RelasiPenawaranModel.
 */
package com.lorratia.lunpia.listener

import android.view.View

import com.lorratia.lunpia.api.response.RelasiPenawaranModel

interface ItemRelasiDetailClickListener {
    fun onClickRelasi(view: View?, position: Int, data: RelasiPenawaranModel)
}
