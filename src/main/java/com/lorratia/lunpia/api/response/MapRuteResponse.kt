/*
 * Gson target for a reply with a status code, a message and a MutableList of MapRuteModel entries,
 * which the receiver can change in place.
 */
package com.lorratia.lunpia.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lorratia.lunpia.api.model.MapRuteModel

class MapRuteResponse {

    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var data: MutableList<MapRuteModel>? = null

}
