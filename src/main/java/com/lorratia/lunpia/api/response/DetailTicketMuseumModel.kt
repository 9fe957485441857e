/*
 * Holds the Gson-parsed body of a ticket detail reply, grouping one detail object, one transaction
 * object and the pengunjung list with two integer limits; any key missing from the JSON leaves its
 * field null.
 */
package com.lorratia.lunpia.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor that
 * Gson can call.
 */
data class DetailTicketMuseumModel(

    @field:SerializedName("data_detail")
    @field:Expose
    var data_detail: TicketMuseumModel? = null,
    @field:SerializedName("data_transaction")
    @field:Expose
    var data_transaction: TicketTransactionModel? = null,
    @field:SerializedName("data_pengunjung")
    @field:Expose
    var data_pengunjung: List<TicketPengunjungModel>? = null,

    @field:SerializedName("max_order")
    @field:Expose
    var max_order: Int?=null,

    @field:SerializedName("max_date")
    @field:Expose
    var max_date: Int?=null
)
