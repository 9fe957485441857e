/*
 * Row type for tb_kategori and Gson target for category JSON. Keys such as kategori map to title,
 * and is_tranportasi maps to istransportasi, the column KategoriDao filters on.
 */
package com.lorratia.lunpia.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * click is a non-null Boolean with no Gson annotations. Room stores it as a column as well, since
 * nothing marks it ignored.
 */
@Entity(tableName = "tb_kategori")
data class KategoriEntity(
    @PrimaryKey
    @Expose
    @SerializedName("id")
    var id: Int?,

    @Expose
    @SerializedName("kategori")
    var title: String?,

    @Expose
    @SerializedName("desc")
    var desc: String?,

    @Expose
    @SerializedName("image")
    var img: String?,

    @Expose
    @SerializedName("icon")
    var icon: String?,

    @Expose
    @SerializedName("is_tranportasi")
    var istransportasi: Int?,

    var click: Boolean

)
