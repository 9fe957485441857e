/*
 * Callback giving the clicked view, its position and the matching DataRegistEventModel.
 */
package com.lorratia.lunpia.listener

import android.view.View

import com.lorratia.lunpia.api.response.DataRegistEventModel

interface ItemDataRegistEventClickListener {
    fun onClickRegistEvent(view: View?, position: Int, data: DataRegistEventModel)
}
