/*
 * Callback giving the clicked view, its position and its MapRuteModel.
 */
package com.lorratia.lunpia.listener

import android.view.View

import com.lorratia.lunpia.api.model.MapRuteModel

interface ItemMapRuteClickListener {

    fun onClickMapRute(view: View?, position: Int, data: MapRuteModel)
}
