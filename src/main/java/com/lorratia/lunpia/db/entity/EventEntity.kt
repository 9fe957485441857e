/*
 * Row type for tb_event, also used as the Gson target for event JSON. Each @SerializedName maps a
 * JSON key onto a Kotlin property, for example idevent onto id.
 */
package com.lorratia.lunpia.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * id is the primary key. save carries no Gson annotations, unlike the other fields, and is changed
 * through EventDao.updateDataFavorite or by the object passed to insert.
 */
@Entity(tableName = "tb_event")
data class EventEntity(
    @PrimaryKey
    @Expose
    @SerializedName("idevent")
    var id: Int?,

    @Expose
    @SerializedName("image")
    var img: String?,

    @Expose
    @SerializedName("nama_event")
    var title: String?,

    @Expose
    @SerializedName("hari")
    var countdown: String?,

    @Expose
    @SerializedName("alamat")
    var location: String?,

    @Expose
    @SerializedName("jam_buka")
    var timeopen: String?,

    @Expose
    @SerializedName("jam_tutup")
    var timeclose: String?,

    @Expose
    @SerializedName("date_start")
    var datestart: String?,

    @Expose
    @SerializedName("date_end")
    var dateend: String?,

    var save: Int?

)
