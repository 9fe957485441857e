/*
 * Holds one session entry from the ticket response, decoded by Gson. Only the active flag is
 * numeric, and the other fields are kept as strings.
 */
package com.lorratia.lunpia.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TicketSessiModel(
    @SerializedName("sesi")
    @Expose
    var sesi: String?=null,
    @SerializedName("id_sesi")
    @Expose
    var id_sesi: String?=null,
    @SerializedName("is_active")
    @Expose
    var is_active: Int?=null,
    @SerializedName("jml_kuota")
    @Expose
    var jml_kuota: String?=null,
    @SerializedName("sisa_kuota")
    @Expose
    var sisa_kuota: String?=null,
    @SerializedName("jam_sesi")
    @Expose
    var jam_sesi: String?=null


)
