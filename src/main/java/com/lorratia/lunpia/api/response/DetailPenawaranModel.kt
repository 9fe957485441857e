/*
 * Carries one offer record from the JSON API. Gson fills its nullable String properties by their
 * @SerializedName keys, and the Parcelable half lets a filled object be written into a Parcel,
 * which is how Intent extras and Bundles pass objects. writeToParcel flattens all 26 properties in
 * a fixed order. CREATOR.createFromParcel hands the Parcel to the secondary constructor, which
 * reads the values back in that same order. Every value stays a String, including harga, rating
 * and durasiJam, so any conversion to numbers is left to the code that reads them.
 */
package com.lorratia.lunpia.api.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The empty primary constructor leaves every property null and is the starting point for both Gson
 * and the Parcel constructor, so any key missing from a response simply stays null.
 */
class DetailPenawaranModel() : Parcelable {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("idwisata")
    @Expose
    var idwisata: String? = null

    @SerializedName("kumpul")
    @Expose
    var kumpul: String? = null

    @SerializedName("jam_start")
    @Expose
    var jamStart: String? = null

    @SerializedName("jam_end")
    @Expose
    var jamEnd: String? = null

    @SerializedName("nama")
    @Expose
    var nama: String? = null

    @SerializedName("desc")
    @Expose
    var desc: String? = null

    @SerializedName("rundown")
    @Expose
    var rundown: String? = null

    @SerializedName("image")
    @Expose
    var image: String? = null

    @SerializedName("informasi")
    @Expose
    var informasi: String? = null

    @SerializedName("harga")
    @Expose
    var harga: String? = null

    @SerializedName("is_tourguide")
    @Expose
    var isTourguide: String? = null

    @SerializedName("is_home")
    @Expose
    var isHome: String? = null

    @SerializedName("is_active")
    @Expose
    var isActive: String? = null

    @SerializedName("ket")
    @Expose
    var ket: String? = null

    @SerializedName("durasi_jam")
    @Expose
    var durasiJam: String? = null

    @SerializedName("nm_penawaran")
    @Expose
    var nmPenawaran: String? = null

    @SerializedName("idreview")
    @Expose
    var idreview: String? = null

    @SerializedName("id_iklan")
    @Expose
    var idIklan: String? = null

    @SerializedName("review")
    @Expose
    var review: String? = null

    @SerializedName("tgl")
    @Expose
    var tgl: String? = null

    @SerializedName("rating")
    @Expose
    var rating: String? = null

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

    /**
     * Parcel reads are positional, so this sequence must match writeToParcel exactly. If one extra
     * property were read here after tgl but never written, rating would receive pic's value, pic
     * would receive imgplace's value, and so on down the list. A null that was written comes back
     * as null.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        idwisata = parcel.readString()
        kumpul = parcel.readString()
        jamStart = parcel.readString()
        jamEnd = parcel.readString()
        nama = parcel.readString()
        desc = parcel.readString()
        rundown = parcel.readString()
        image = parcel.readString()
        informasi = parcel.readString()
        harga = parcel.readString()
        isTourguide = parcel.readString()
        isHome = parcel.readString()
        isActive = parcel.readString()
        ket = parcel.readString()
        durasiJam = parcel.readString()
        nmPenawaran = parcel.readString()
        idreview = parcel.readString()
        idIklan = parcel.readString()
        review = parcel.readString()
        tgl = parcel.readString()
        rating = parcel.readString()
        pic = parcel.readString()
        imgplace = parcel.readString()
        jmlreview = parcel.readString()
        avgrating = parcel.readString()
    }

    /**
     * Writes the 26 properties in declaration order. Any new property must go into the same slot
     * here and in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(idwisata)
        parcel.writeString(kumpul)
        parcel.writeString(jamStart)
        parcel.writeString(jamEnd)
        parcel.writeString(nama)
        parcel.writeString(desc)
        parcel.writeString(rundown)
        parcel.writeString(image)
        parcel.writeString(informasi)
        parcel.writeString(harga)
        parcel.writeString(isTourguide)
        parcel.writeString(isHome)
        parcel.writeString(isActive)
        parcel.writeString(ket)
        parcel.writeString(durasiJam)
        parcel.writeString(nmPenawaran)
        parcel.writeString(idreview)
        parcel.writeString(idIklan)
        parcel.writeString(review)
        parcel.writeString(tgl)
        parcel.writeString(rating)
        parcel.writeString(pic)
        parcel.writeString(imgplace)
        parcel.writeString(jmlreview)
        parcel.writeString(avgrating)
    }

    /**
     * Zero means the parcel carries no file descriptors, which fits because only strings are
     * written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this object by the name CREATOR when it rebuilds the model from a Parcel, so
     * that name has to stay.
     */
    companion object CREATOR : Parcelable.Creator<DetailPenawaranModel> {
        override fun createFromParcel(parcel: Parcel): DetailPenawaranModel {
            return DetailPenawaranModel(parcel)
        }

        /**
         * Returns a null-filled array of the requested size, which the framework fills when it
         * unparcels an array of this type.
         */
        override fun newArray(size: Int): Array<DetailPenawaranModel?> {
            return arrayOfNulls(size)
        }
    }

}
