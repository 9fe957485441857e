/*
 * Gson target for a reply carrying a status code, a message text and one DetailTicketMuseumModel;
 * any key absent from the JSON leaves its field null.
 */
package com.lorratia.lunpia.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DetailTicketMuseumResponse {
    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var data: DetailTicketMuseumModel? = null
}
