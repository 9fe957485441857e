/*
 * Gson fills these nullable properties from the JSON keys named in @SerializedName. Any key
 * missing from the payload leaves its property null, and the object under datadiri becomes a
 * nested DataDiriModel.
 */
package com.lorratia.lunpia.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DataDiriResponse {
    @SerializedName("date_input")
    @Expose
    var dateInput: String? = null

    @SerializedName("keterangan")
    @Expose
    var keterangan: String? = null

    @SerializedName("is_hadir")
    @Expose
    var isHadir: String? = null

    @SerializedName("qr")
    @Expose
    var qr: String? = null

    @SerializedName("is_daftar")
    @Expose
    var isDaftar: String? = null

    /**
     * This is the only numeric field here, so a non-numeric JSON value at this key makes Gson
     * throw.
     */
    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("datadiri")
    @Expose
    var datadiri: DataDiriModel? = null
}
