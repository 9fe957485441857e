/*
 * Gson fills nama from the "nama" key of each list entry.
 */
package com.lorratia.lunpia.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AgamaModel {
    @SerializedName("nama")
    @Expose
    var nama: String? = null
}
