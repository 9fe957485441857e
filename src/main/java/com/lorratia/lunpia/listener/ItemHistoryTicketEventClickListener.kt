/*
 * Callback giving the clicked view, its position and the matching DetailTicketMuseumModel.
 */
package com.lorratia.lunpia.listener

import android.view.View

import com.lorratia.lunpia.api.response.DetailTicketMuseumModel

interface ItemHistoryTicketEventClickListener {
    fun onClickHistoryTicketEvent(view: View?, position: Int, data: DetailTicketMuseumModel)
}
