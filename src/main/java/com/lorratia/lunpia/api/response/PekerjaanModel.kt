/*
 * Gson target for one list entry holding only the nama_pekerjaan text.
 */
package com.lorratia.lunpia.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PekerjaanModel {
    @SerializedName("nama_pekerjaan")
    @Expose
    var namaPekerjaan: String? = null
}
