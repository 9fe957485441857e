/*
 * Gson target for a reply with a status code and a list of PenawaranEntity rows, the type
 * PenawaranVM stores.
 */
package com.lorratia.lunpia.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lorratia.lunpia.db.entity.PenawaranEntity

class PenawaranResponse {
    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("data")
    @Expose
    var data: List<PenawaranEntity>? = null
}
