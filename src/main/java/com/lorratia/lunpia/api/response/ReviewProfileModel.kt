/*
 * Maps one review entry, with each field a nullable String filled from its own JSON key. Rating
 * and both dates, tgl and tgl_review, stay text, so any numeric or date handling falls to the code
 * reading them.
 */
package com.lorratia.lunpia.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReviewProfileModel {
    @SerializedName("rating")
    @Expose
    var rating: String? = null

    @SerializedName("iduser")
    @Expose
    var iduser: String? = null

    @SerializedName("nama")
    @Expose
    var nama: String? = null

    @SerializedName("nama_wisata")
    @Expose
    var namaWisata: String? = null

    @SerializedName("review")
    @Expose
    var review: String? = null

    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("idx")
    @Expose
    var idx: String? = null

    @SerializedName("image")
    @Expose
    var image: String? = null

    @SerializedName("image_review")
    @Expose
    var imageReview: String? = null

    @SerializedName("idplace")
    @Expose
    var idplace: String? = null

    @SerializedName("tgl")
    @Expose
    var tgl: String? = null

    @SerializedName("kat_ulasan")
    @Expose
    var katUlasan: String? = null

    @SerializedName("tgl_review")
    @Expose
    var tglReview: String? = null

}
