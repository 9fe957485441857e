/*
 * Maps one visitor's JSON fields through Gson's serialized names and makes the record Parcelable
 * so Android can pass it between components. The parcel constructor reads the four strings in the
 * same order that writeToParcel writes them.
 */
package com.lorratia.lunpia.api.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TicketPengunjungModel(
    @SerializedName("ttl")
    @Expose
    var ttl: String?=null,

    @SerializedName("nama")
    @Expose
    var nama: String?=null,

    @SerializedName("no_hp")
    @Expose
    var no_hp: String?=null,

    @SerializedName("is_sex")
    @Expose
    var is_sex: String?=null
) : Parcelable {
    /**
     * The read order ttl, nama, no_hp, is_sex must match writeToParcel, because swapping either
     * side shifts values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ttl)
        parcel.writeString(nama)
        parcel.writeString(no_hp)
        parcel.writeString(is_sex)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses this CREATOR to rebuild instances, and newArray returns nulls, which is why the
     * array elements are nullable.
     */
    companion object CREATOR : Parcelable.Creator<TicketPengunjungModel> {
        override fun createFromParcel(parcel: Parcel): TicketPengunjungModel {
            return TicketPengunjungModel(parcel)
        }

        override fun newArray(size: Int): Array<TicketPengunjungModel?> {
            return arrayOfNulls(size)
        }
    }
}
