/*
 * Maps one order object from the history reply. Every value arrives as a nullable String,
 * including counts and money such as jml_item and amount, and the dates and flags such as
 * dateprint, date_refund and isprint. Code reading it must parse these itself. Any field whose key
 * is absent from the JSON stays null.
 */
package com.lorratia.lunpia.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HistoryOrderModel {
    @SerializedName("nama_lokasi")
    @Expose
    var namaLokasi: String? = null

    @SerializedName("jml_item")
    @Expose
    var jumlah: String? = null

    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("qrtrx")
    @Expose
    var qrtrx: String? = null

    @SerializedName("isprint")
    @Expose
    var isPrint: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("amount")
    @Expose
    var amount: String? = null

    @SerializedName("dateprint")
    @Expose
    var datePrint: String? = null

    @SerializedName("kd_bill")
    @Expose
    var kdBill: String? = null

    @SerializedName("date_refund")
    @Expose
    var dateRefund: String? = null

    @SerializedName("tr_type")
    @Expose
    var trType: String? = null

    @SerializedName("date_insert")
    @Expose
    var dateInsert: String? = null

}
