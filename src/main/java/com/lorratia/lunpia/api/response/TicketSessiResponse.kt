/*
 * Gson target for a reply with a status code, a message text and a list of TicketSessiData
 * entries.
 */
package com.lorratia.lunpia.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TicketSessiResponse {
    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var data: List<TicketSessiData>? = null
}
