/*
 * Callback giving the clicked view, its position and its TicketMuseumModel.
 */
package com.lorratia.lunpia.listener

import android.view.View

import com.lorratia.lunpia.api.response.TicketMuseumModel

interface ItemTicketMuseumClickListener {
    fun onClickItemTicketMuseum(view: View?, position: Int, data: TicketMuseumModel)
}
