/*
 * Carries one place record from the JSON API as 31 flat, nullable String properties that Gson
 * fills by @SerializedName key. Keys such as idreview, rating, jmlreview and avgrating sit beside
 * id_kat, lat, lng and kategori, so a single object can hold both the place fields and the review
 * fields when a response includes them. writeToParcel writes every property to a Parcel in
 * declaration order. CREATOR then rebuilds the object through the Parcel constructor, which reads
 * the values in that same order.
 */
package com.lorratia.lunpia.api.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The no-argument primary constructor leaves every property null. Gson and the Parcel constructor
 * both start from it, so a key absent from the JSON stays null instead of failing.
 */
class DetailPlaceModel() : Parcelable {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("id_kat")
    @Expose
    var idKat: String? = null

    @SerializedName("nama_wisata")
    @Expose
    var namaWisata: String? = null

    @SerializedName("alamat")
    @Expose
    var alamat: String? = null

    @SerializedName("jam_buka")
    @Expose
    var jamBuka: String? = null

    @SerializedName("jam_tutup")
    @Expose
    var jamTutup: String? = null

    @SerializedName("checkin")
    @Expose
    var checkin: String? = null

    @SerializedName("checkout")
    @Expose
    var checkout: String? = null

    @SerializedName("id_fasilitas")
    @Expose
    var idFasilitas: String? = null

    @SerializedName("id_layanan")
    @Expose
    var idLayanan: String? = null

    @SerializedName("tiket")
    @Expose
    var tiket: String? = null

    /**
     * lat and lng are kept as Strings exactly as the JSON gives them. Turning them into numbers,
     * and handling null or non-numeric text, falls to whatever code reads them.
     */
    @SerializedName("lat")
    @Expose
    var lat: String? = null

    @SerializedName("lng")
    @Expose
    var lng: String? = null

    @SerializedName("audio")
    @Expose
    var audio: String? = null

    @SerializedName("overview")
    @Expose
    var overview: String? = null

    @SerializedName("informasi")
    @Expose
    var informasi: String? = null

    @SerializedName("is_active")
    @Expose
    var isActive: String? = null

    @SerializedName("is_tourguide")
    @Expose
    var isTourguide: String? = null

    @SerializedName("idreview")
    @Expose
    var idreview: String? = null

    @SerializedName("idpariwisata")
    @Expose
    var idpariwisata: String? = null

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

    @SerializedName("kategori")
    @Expose
    var kategori: String? = null

    @SerializedName("icon")
    @Expose
    var icon: String? = null

    /**
     * The property name istiket can be changed freely. The annotation value is_tiket, however,
     * must match the response key, or the property stays null.
     */
    @SerializedName("is_tiket")
    @Expose
    var istiket: String? = null

    /**
     * Reads the 31 strings positionally in writeToParcel's order. For example, if kategori were
     * read before avgrating, each would get the other's value with no error raised. Nulls come
     * back as nulls.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        idKat = parcel.readString()
        namaWisata = parcel.readString()
        alamat = parcel.readString()
        jamBuka = parcel.readString()
        jamTutup = parcel.readString()
        checkin = parcel.readString()
        checkout = parcel.readString()
        idFasilitas = parcel.readString()
        idLayanan = parcel.readString()
        tiket = parcel.readString()
        lat = parcel.readString()
        lng = parcel.readString()
        audio = parcel.readString()
        overview = parcel.readString()
        informasi = parcel.readString()
        isActive = parcel.readString()
        isTourguide = parcel.readString()
        idreview = parcel.readString()
        idpariwisata = parcel.readString()
        review = parcel.readString()
        tgl = parcel.readString()
        rating = parcel.readString()
        nama = parcel.readString()
        pic = parcel.readString()
        imgplace = parcel.readString()
        jmlreview = parcel.readString()
        avgrating = parcel.readString()
        kategori = parcel.readString()
        icon = parcel.readString()
        istiket = parcel.readString()
    }

    /**
     * This order is the contract with the Parcel constructor: a new property must be added at the
     * same position in both methods.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(idKat)
        parcel.writeString(namaWisata)
        parcel.writeString(alamat)
        parcel.writeString(jamBuka)
        parcel.writeString(jamTutup)
        parcel.writeString(checkin)
        parcel.writeString(checkout)
        parcel.writeString(idFasilitas)
        parcel.writeString(idLayanan)
        parcel.writeString(tiket)
        parcel.writeString(lat)
        parcel.writeString(lng)
        parcel.writeString(audio)
        parcel.writeString(overview)
        parcel.writeString(informasi)
        parcel.writeString(isActive)
        parcel.writeString(isTourguide)
        parcel.writeString(idreview)
        parcel.writeString(idpariwisata)
        parcel.writeString(review)
        parcel.writeString(tgl)
        parcel.writeString(rating)
        parcel.writeString(nama)
        parcel.writeString(pic)
        parcel.writeString(imgplace)
        parcel.writeString(jmlreview)
        parcel.writeString(avgrating)
        parcel.writeString(kategori)
        parcel.writeString(icon)
        parcel.writeString(istiket)
    }

    /**
     * Returns 0 because only strings are written and no file descriptors are involved.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android can locate it when recreating a DetailPlaceModel. createFromParcel
     * just delegates to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<DetailPlaceModel> {
        override fun createFromParcel(parcel: Parcel): DetailPlaceModel {
            return DetailPlaceModel(parcel)
        }

        /**
         * Gives the framework a null-filled array of the requested size to fill with unparcelled
         * items.
         */
        override fun newArray(size: Int): Array<DetailPlaceModel?> {
            return arrayOfNulls(size)
        }
    }
}
