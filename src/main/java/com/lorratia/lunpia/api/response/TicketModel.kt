/*
 * Holds one ticket entry that Gson reads from JSON, and lets it pass between Android components as
 * a Parcelable. The parcel constructor and writeToParcel must handle the same fields in the same
 * order: the seven strings first, then the count.
 */
package com.lorratia.lunpia.api.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TicketModel(
    @SerializedName("id")
    @Expose
    var id: String? = null,
    @SerializedName("name")
    @Expose
    var name: String? = null,
    @SerializedName("is_diskon")
    @Expose
    var isDiskon: String? = null,
    @SerializedName("price")
    @Expose
    var price: String? = null,
    @SerializedName("normal_price")
    @Expose
    var normalPrice: String? = null,
    @SerializedName("ket")
    @Expose
    var ket: String? = null,
    @SerializedName("diskon")
    @Expose
    var diskons: String? = null,
    var total: Int = 0
) : Parcelable {
    /**
     * Starts from an all-null instance with total 0, then reads each field in the order
     * writeToParcel wrote it. A new field must go at the same position in both methods.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        isDiskon = parcel.readString()
        price = parcel.readString()
        normalPrice = parcel.readString()
        ket = parcel.readString()
        diskons = parcel.readString()
        // total has no @Expose, so Gson skips it if it is set to skip unannotated fields; then the
        // value survives only through the parcel.
        total = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(isDiskon)
        parcel.writeString(price)
        parcel.writeString(normalPrice)
        parcel.writeString(ket)
        parcel.writeString(diskons)
        parcel.writeInt(total)
    }

    /**
     * Zero because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TicketModel> {
        override fun createFromParcel(parcel: Parcel): TicketModel {
            return TicketModel(parcel)
        }

        override fun newArray(size: Int): Array<TicketModel?> {
            return arrayOfNulls(size)
        }
    }
}
