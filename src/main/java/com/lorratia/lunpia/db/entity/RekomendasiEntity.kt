/*
 * Describes one recommendation record that serves as both a Room table row and a Gson-mapped JSON
 * object. Each property takes its JSON key from @SerializedName on the backing field, and the id
 * read from JSON becomes the primary key. Ratings, review counts and distance stay strings exactly
 * as parsed.
 */
package com.lorratia.lunpia.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The table name comes from the companion constant, so the annotation and any code using
 * TB_REKOMENDASI share one string.
 */
@Entity(tableName = RekomendasiEntity.TB_REKOMENDASI)
data class RekomendasiEntity(

    @PrimaryKey
    @field:Expose
    @field:SerializedName("idwisata")
    var id: Int?,

    @field:Expose
    @field:SerializedName("image")
    var img: String?,

    @field:Expose
    @field:SerializedName("nama_wisata")
    var title: String?,

    @field:Expose
    @field:SerializedName("distance_km")
    var distance: String?,

    @field:Expose
    @field:SerializedName("avgrating")
    var starrate: String?,

    @field:Expose
    @field:SerializedName("jmlreview")
    var startotal: String?,

    @field:Expose
    @field:SerializedName("pic")
    var imguser: String?,

    @field:Expose
    @field:SerializedName("nm_user")
    var nmuser: String?,

    @field:Expose
    @field:SerializedName("review")
    var comment: String?
) {
    companion object {
        const val TB_REKOMENDASI = "tb_rekomendasi"
    }
}
