/*
 * Pairs one order with its list of detail entries for each element of the history response's data
 * list.
 */
package com.lorratia.lunpia.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HistoryDataModel{
    @SerializedName("order")
    @Expose
    var order: HistoryOrderModel? = null

    @SerializedName("detail")
    @Expose
    var detail: List<DetailOrderModel?>? = null

}
