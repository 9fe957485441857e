/*
 * Groups a ticket id with its session list, which Gson decodes from the id_ticket and json_sessi
 * keys.
 */
package com.lorratia.lunpia.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TicketSessiData(
    @SerializedName("id_ticket")
    @Expose
    var id_ticket: String?=null,
    @SerializedName("json_sessi")
    @Expose
    var json_sessi: List<TicketSessiModel>?=null
)
