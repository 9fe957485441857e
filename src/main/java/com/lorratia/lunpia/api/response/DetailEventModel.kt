/*
 * Holds twenty-eight nullable strings that Gson fills from JSON keys. Numbers and coordinates
 * arrive as strings too, so lat, lng, rating, avgrating and jmlreview must be parsed before any
 * arithmetic. The same fields round-trip through an Android Parcel: writeToParcel emits them in
 * declaration order, the Parcel constructor reads them back in that order, and the CREATOR
 * companion lets the framework reach that constructor. Adding a property means inserting it into
 * both lists at the same position, or every later field shifts.
 */
package com.lorratia.lunpia.api.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DetailEventModel() : Parcelable {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("nama_event")
    @Expose
    var namaEvent: String? = null

    /**
     * lng is declared, written and read before lat, so keep that pairing straight when building a
     * coordinate from these two strings.
     */
    @SerializedName("lng")
    @Expose
    var lng: String? = null

    @SerializedName("lat")
    @Expose
    var lat: String? = null

    @SerializedName("alamat")
    @Expose
    var alamat: String? = null

    @SerializedName("jam_buka")
    @Expose
    var jamBuka: String? = null

    @SerializedName("jam_tutup")
    @Expose
    var jamTutup: String? = null

    @SerializedName("date_start")
    @Expose
    var dateStart: String? = null

    @SerializedName("date_end")
    @Expose
    var dateEnd: String? = null

    @SerializedName("ticket")
    @Expose
    var ticket: String? = null

    @SerializedName("deskripsi")
    @Expose
    var deskripsi: String? = null

    @SerializedName("rundown")
    @Expose
    var rundown: String? = null

    @SerializedName("informasi")
    @Expose
    var informasi: String? = null

    @SerializedName("is_active")
    @Expose
    var isActive: String? = null

    @SerializedName("ket")
    @Expose
    var ket: String? = null

    @SerializedName("idreview")
    @Expose
    var idreview: String? = null

    @SerializedName("review")
    @Expose
    var review: String? = null

    @SerializedName("tgl")
    @Expose
    var tgl: String? = null

    @SerializedName("rating")
    @Expose
    var rating: String? = null

    @SerializedName("nama")
    @Expose
    var nama: String? = null

    @SerializedName("pic")
    @Expose
    var pic: String? = null

    @SerializedName("imgplace")
    @Expose
    var imgplace: String? = null

    @SerializedName("jmlreview")
    @Expose
    var jmlreview: String? = null

    @SerializedName("avgrating")
    @Expose
    var avgrating: String? = null

    @SerializedName("icon")
    @Expose
    var icon: String? = null

    @SerializedName("is_pendaftaran")
    @Expose
    var isPendaftaran: String? = null

    @SerializedName("url")
    @Expose
    var url: String? = null

    @SerializedName("id_panitia")
    @Expose
    var idPanitia: String? = null

    /**
     * The order must mirror writeToParcel one for one. For instance, if the writer skipped lat,
     * the value written for alamat would land in lat, the value for jamBuka would land in alamat,
     * and so on through the remaining fields. Nulls survive the trip as nulls.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        namaEvent = parcel.readString()
        lng = parcel.readString()
        lat = parcel.readString()
        alamat = parcel.readString()
        jamBuka = parcel.readString()
        jamTutup = parcel.readString()
        dateStart = parcel.readString()
        dateEnd = parcel.readString()
        ticket = parcel.readString()
        deskripsi = parcel.readString()
        rundown = parcel.readString()
        informasi = parcel.readString()
        isActive = parcel.readString()
        ket = parcel.readString()
        idreview = parcel.readString()
        review = parcel.readString()
        tgl = parcel.readString()
        rating = parcel.readString()
        nama = parcel.readString()
        pic = parcel.readString()
        imgplace = parcel.readString()
        jmlreview = parcel.readString()
        avgrating = parcel.readString()
        icon = parcel.readString()
        isPendaftaran = parcel.readString()
        url = parcel.readString()
        idPanitia = parcel.readString()
    }

    /**
     * Writes all twenty-eight strings in declaration order, and that sequence is the only layout
     * the Parcel constructor understands. flags goes unused.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(namaEvent)
        parcel.writeString(lng)
        parcel.writeString(lat)
        parcel.writeString(alamat)
        parcel.writeString(jamBuka)
        parcel.writeString(jamTutup)
        parcel.writeString(dateStart)
        parcel.writeString(dateEnd)
        parcel.writeString(ticket)
        parcel.writeString(deskripsi)
        parcel.writeString(rundown)
        parcel.writeString(informasi)
        parcel.writeString(isActive)
        parcel.writeString(ket)
        parcel.writeString(idreview)
        parcel.writeString(review)
        parcel.writeString(tgl)
        parcel.writeString(rating)
        parcel.writeString(nama)
        parcel.writeString(pic)
        parcel.writeString(imgplace)
        parcel.writeString(jmlreview)
        parcel.writeString(avgrating)
        parcel.writeString(icon)
        parcel.writeString(isPendaftaran)
        parcel.writeString(url)
        parcel.writeString(idPanitia)
    }

    /**
     * Returns zero because none of the written values is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Kotlin exposes it as the static field that Android's Parcelable machinery
     * looks up. createFromParcel just delegates to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<DetailEventModel> {
        override fun createFromParcel(parcel: Parcel): DetailEventModel {
            return DetailEventModel(parcel)
        }

        /**
         * Supplies size empty slots for typed Parcelable arrays, which the caller then fills.
         */
        override fun newArray(size: Int): Array<DetailEventModel?> {
            return arrayOfNulls(size)
        }
    }
}
