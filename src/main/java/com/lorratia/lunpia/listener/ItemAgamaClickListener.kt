/*
 * Callback giving the clicked view, its position and its AgamaModel.
 */
package com.lorratia.lunpia.listener

import android.view.View

import com.lorratia.lunpia.api.response.AgamaModel

interface ItemAgamaClickListener {
    fun onClickAgama(view: View?, position: Int, data: AgamaModel)
}
