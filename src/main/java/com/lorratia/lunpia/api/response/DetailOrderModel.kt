/*
 * Holds one ticket line of an order as Gson parses it, mapping the JSON keys id_tiket, price,
 * ticket and jml_tiket to nullable Strings.
 */
package com.lorratia.lunpia.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DetailOrderModel (
    @SerializedName("id_tiket") @Expose var id: String? = null,
    @SerializedName("price") @Expose var amount: String? = null,
    @SerializedName("ticket") @Expose var namaTiket: String? = null,
    @SerializedName("jml_tiket") @Expose var total: String? = null
)
