/*
 * Decodes the Astra service's reply: a status and a message plus the linkWCO, headerLink and
 * orderId strings. Each field is null when its key is missing from the JSON.
 */
package com.lorratia.lunpia.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AstraWCOResponse {
    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("linkWCO")
    @Expose
    var linkWCO: String? = null

    @SerializedName("headerLink")
    @Expose
    var headerLink: String? = null

    @SerializedName("orderId")
    @Expose
    var orderId: String? = null
}
