package com.lorratia.lunpia.db.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MyReviewEntity (

    @SerializedName("id")
    @Expose
    var id: Int?,

    @SerializedName("idx")
    @Expose
    var idx: String?,

    @SerializedName("nama_wisata")
    @Expose
    var place: String?,

    @SerializedName("image")
    @Expose
    var imageplace: String?,

    @SerializedName("rating")
    @Expose
    var rating: String?,

    @SerializedName("review")
    @Expose
    var review: String?,

    @SerializedName("tgl_review")
    @Expose
    var date: String?,

    @SerializedName("image_review")
    @Expose
    var image: String?,

    var picuser: String?
)
