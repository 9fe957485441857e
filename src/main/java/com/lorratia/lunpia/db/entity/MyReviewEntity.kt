/*
 * Holds one review record that Room stores in the tb_ulasan table and Gson fills from JSON, with
 * keys such as tgl_review and image_review mapped onto the date and image fields.
 */
package com.lorratia.lunpia.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Entity(tableName = MyReviewEntity.TB_MY_REVIEW)
data class MyReviewEntity (

    @PrimaryKey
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
) {
    companion object {
        /**
         * The table name differs from the class name.
         */
        const val TB_MY_REVIEW = "tb_ulasan"
    }
}
