/*
 * Holds one ticket transaction, filled from JSON by Gson and passed between Android components as
 * a Parcelable. Gson maps each JSON key to the field named in its SerializedName annotation.
 * writeToParcel and the Parcel constructor must handle the parcelled fields in the same order.
 * CREATOR rebuilds instances through that constructor.
 */
package com.lorratia.lunpia.api.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so a JSON key that is absent leaves its field
 * null.
 */
data class TicketTransactionModel(
    @Expose @SerializedName("id_trx")
    var id_trx:String? = null,

    @Expose @SerializedName("qrcode")
    var qrcode:String? = null,

    @Expose @SerializedName("tgl_daftar")
    var tgl_daftar:String? = null,

    @Expose @SerializedName("jam_mulai")
    var jam_mulai:String? = null,

    @Expose @SerializedName("jam_selesai")
    var jam_selesai:String? = null,

    @Expose @SerializedName("sesi")
    var sesi:String? = null,

    @Expose @SerializedName("is_hadir")
    var is_hadir:Int? = null,

    @Expose @SerializedName("is_cancel")
    var is_cancel:Int? = null,

    @Expose @SerializedName("is_expired")
    var is_expired:Int? = null,

    @Expose @SerializedName("id_ticket")
    var id_ticket:Int? = null,

    @Expose @SerializedName("amount")
    var amount:String? = null,

    @Expose @SerializedName("nama_event")
    var nama_event:String? = null,
):Parcelable{
    // Only the first nine fields are parcelled; id_ticket, amount and nama_event stay null
    constructor(
        parcel:Parcel
    ):this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
    )

    /**
     * Parcel has no field names, so reordering or adding a write without the matching read shifts
     * every later value.
     */
    override fun writeToParcel(
        parcel:Parcel,
        flags:Int
    ){
        parcel.writeString(id_trx)
        parcel.writeString(qrcode)
        parcel.writeString(tgl_daftar)
        parcel.writeString(jam_mulai)
        parcel.writeString(jam_selesai)
        parcel.writeString(sesi)
        // writeValue stores a type tag, so a null flag reads back as null, and the as? Int cast
        // keeps it null.
        parcel.writeValue(is_hadir)
        parcel.writeValue(is_cancel)
        parcel.writeValue(is_expired)
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    override fun describeContents():Int{
        return 0
    }

    /**
     * Android finds the creator through a static field named CREATOR, and naming the companion
     * this way creates that field.
     */
    companion object CREATOR: Parcelable.Creator<TicketTransactionModel>{
        override fun createFromParcel(parcel: Parcel)
                :TicketTransactionModel{
            return TicketTransactionModel(parcel)
        }

        override fun newArray(size:Int):Array<TicketTransactionModel?>{
            // The array starts with size null slots.
            return arrayOfNulls(size)
        }
    }
}
