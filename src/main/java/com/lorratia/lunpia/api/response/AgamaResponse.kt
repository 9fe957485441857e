/*
 * Decodes a reply that holds a status code beside a list of AgamaModel entries under data.
 */
package com.lorratia.lunpia.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AgamaResponse {
    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("data")
    @Expose
    var data: List<AgamaModel>? = null
}
