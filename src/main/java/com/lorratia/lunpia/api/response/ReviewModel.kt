/*
 * Gson reads one review into this model, and every field is a nullable String, rating and tgl
 * included, so a numeric rating must be parsed and a missing key stays null.
 */
package com.lorratia.lunpia.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReviewModel {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("nama")
    @Expose
    var nama: String? = null

    @SerializedName("rating")
    @Expose
    var rating: String? = null

    @SerializedName("review")
    @Expose
    var review: String? = null

    @SerializedName("tgl")
    @Expose
    var tgl: String? = null

    @SerializedName("image")
    @Expose
    var image: String? = null

    @SerializedName("pic")
    @Expose
    var pic: String? = null
}
