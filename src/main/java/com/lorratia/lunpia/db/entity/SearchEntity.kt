/*
 * Maps one search-history record between its JSON keys and a Room table row, keyed by the id read
 * from the same JSON field.
 */
package com.lorratia.lunpia.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Entity(tableName = SearchEntity.TB_SEARCH)
data class SearchEntity(
    @PrimaryKey
    @field:Expose
    @field:SerializedName("idwisata")
    var id: Int?,
    @field:Expose
    @field:SerializedName("icon")
    var img: String?,
    @field:Expose
    @field:SerializedName("kategori")
    var kategori: String?,
    @field:Expose
    @field:SerializedName("nama_wisata")
    var nama: String?
) {
    companion object {
        /**
         * Changing this value changes the Room table name, which Room treats as a schema change.
         */
        const val TB_SEARCH = "tb_riwayat_search"
    }
}
