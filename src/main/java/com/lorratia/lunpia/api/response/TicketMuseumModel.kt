/*
 * Holds one ticket record that Gson reads from JSON, with two nullable numeric ids and twelve text
 * fields, and lets it pass between Android components as a Parcelable. The ids travel as tagged
 * values and the texts as plain strings. The parcel constructor and writeToParcel must handle the
 * same fields in the same order.
 */
package com.lorratia.lunpia.api.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TicketMuseumModel(
    @SerializedName("id_ticket")
    @Expose
    var id_ticket: Int? = null,
    @SerializedName("idwisata")
    @Expose
    var idwisata: Int? = null,
    @SerializedName("nama_event")
    @Expose
    var nama_event: String? = null,
    @SerializedName("alamat")
    @Expose
    var alamat: String? = null,
    @SerializedName("lat")
    @Expose
    var lat: String? = null,
    @SerializedName("lng")
    @Expose
    var lng: String? = null,
    @SerializedName("jam_buka")
    @Expose
    var jam_buka: String? = null,
    @SerializedName("jam_tutup")
    @Expose
    var jam_tutup: String? = null,
    @SerializedName("amount")
    @Expose
    var amount: String? = null,
    @SerializedName("deskripsi")
    @Expose
    var deskripsi: String? = null,
    @SerializedName("rundown")
    @Expose
    var rundown: String? = null,
    @SerializedName("informasi")
    @Expose
    var informasi: String? = null,
    @SerializedName("image")
    @Expose
    var image: String? = null,
    @SerializedName("imgplace")
    @Expose
    var imgplace: String? = null,
): Parcelable{
    /**
     * Reads fields back in writeToParcel's order. The as? Int cast turns anything other than an
     * Int into null rather than throwing.
     */
    constructor(parcel: Parcel) : this() {
        // readValue paired with writeValue keeps a null id as null, which readInt could not do.
        id_ticket = parcel.readValue(Int::class.java.classLoader) as? Int
        idwisata = parcel.readValue(Int::class.java.classLoader) as? Int
        nama_event = parcel.readString()
        alamat = parcel.readString()
        lat = parcel.readString()
        lng = parcel.readString()
        jam_buka = parcel.readString()
        jam_tutup = parcel.readString()
        amount = parcel.readString()
        deskripsi = parcel.readString()
        rundown = parcel.readString()
        informasi = parcel.readString()
        image = parcel.readString()
        imgplace = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue writes a type tag and then the Integer, or only a null tag, so a missing id
        // survives the trip.
        parcel.writeValue(id_ticket)
        parcel.writeValue(idwisata)
        parcel.writeString(nama_event)
        parcel.writeString(alamat)
        parcel.writeString(lat)
        parcel.writeString(lng)
        parcel.writeString(jam_buka)
        parcel.writeString(jam_tutup)
        parcel.writeString(amount)
        parcel.writeString(deskripsi)
        parcel.writeString(rundown)
        parcel.writeString(informasi)
        parcel.writeString(image)
        parcel.writeString(imgplace)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TicketMuseumModel> {
        override fun createFromParcel(parcel: Parcel): TicketMuseumModel {
            return TicketMuseumModel(parcel)
        }

        /**
         * Only makes the empty array the platform fills when it reads a list of these from a
         * parcel.
         */
        override fun newArray(size: Int): Array<TicketMuseumModel?> {
            return arrayOfNulls(size)
        }
    }
}
