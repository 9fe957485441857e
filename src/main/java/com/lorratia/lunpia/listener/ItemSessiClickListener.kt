/*
 * Callback giving the clicked view, its position and its TicketSessiModel.
 */
package com.lorratia.lunpia.listener

import android.view.View

import com.lorratia.lunpia.api.response.TicketSessiModel

interface ItemSessiClickListener {
    fun onClickSesi(view: View?, position: Int, data: TicketSessiModel)
}
