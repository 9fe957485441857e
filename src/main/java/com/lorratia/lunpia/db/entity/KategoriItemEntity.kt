/*
 * Holds one item record that Room stores in the tb_kategori_item table and Gson fills from JSON,
 * with each @SerializedName mapping a JSON key such as nama_wisata or id_kat onto a differently
 * named Kotlin field.
 */
package com.lorratia.lunpia.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Entity(tableName = KategoriItemEntity.TB_KATEGORI_ITEM)
data class KategoriItemEntity (

    @PrimaryKey
    @SerializedName("id")
    @Expose
    var id: Int?,

    @SerializedName("id_kat")
    @Expose
    var idkategori: Int?,

    @SerializedName("fotowisata")
    @Expose
    var image: String?,

    @SerializedName("nama_wisata")
    @Expose
    var title: String?,

    var save: Int?,

    @SerializedName("alamat")
    @Expose
    var location: String?,

    @SerializedName("jam_buka")
    @Expose
    var timeopen: String?,

    @SerializedName("jam_tutup")
    @Expose
    var timeclose: String?,

    @SerializedName("avgrating")
    @Expose
    var starrate: String?,

    @SerializedName("jmlreview")
    @Expose
    var startotal: String?,

    @SerializedName("lat")
    @Expose
    var lat: String?,

    @SerializedName("lng")
    @Expose
    var lng: String?

) {
    companion object {
        const val TB_KATEGORI_ITEM = "tb_kategori_item"
    }
}
