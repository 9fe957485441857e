/*
 * Callback giving the clicked view, its position and its HistoryDataModel.
 */
package com.lorratia.lunpia.listener

import android.view.View

import com.lorratia.lunpia.api.response.HistoryDataModel

interface ItemHistoryTicketClickListener {
    fun onClickItemHistory(view: View?, position: Int, data: HistoryDataModel)
}
