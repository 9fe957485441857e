/*
 * Top-level body of the history request: Gson fills the Int status, tipe, message and the data
 * list of HistoryDataModel, each left null when its key is absent.
 */
package com.lorratia.lunpia.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HistoryTicketResponse {

    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("tipe")
    @Expose
    var tipe: String? = null

    @SerializedName("data")
    @Expose
    var data: List<HistoryDataModel>? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

}
