/*
 * Holds one offer record that Room stores in tb_penawaran and Gson fills from JSON, and that can
 * also travel between Android components as a Parcelable. writeToParcel writes the eleven fields
 * in declaration order, and the Parcel constructor, reached through the CREATOR companion, reads
 * them back in that same order.
 */
package com.lorratia.lunpia.db.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Entity(tableName = PenawaranEntity.TB_PENAWARAN)
data class PenawaranEntity(

    @PrimaryKey
    @SerializedName("id_iklan")
    @Expose
    var id: Int?,

    @SerializedName("idwisata")
    @Expose
    var idwisata: Int?,

    @SerializedName("image")
    @Expose
    var img: String?,

    @SerializedName("nama")
    @Expose
    var title: String?,

    var save: Int?,

    @SerializedName("kumpul")
    @Expose
    var place: String?,

    @SerializedName("durasi_jam")
    @Expose
    var time: String?,

    @SerializedName("avgrating")
    @Expose
    var starrate: String?,

    @SerializedName("jmlreview")
    @Expose
    var startotal: String?,

    @SerializedName("harga")
    @Expose
    var price: String?,

    @SerializedName("is_tourguide")
    @Expose
    var tourguide: Int?

) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel wrote them, so a field added or moved in one
     * place must change in both; readValue cast with as? Int turns a written null back into null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    /**
     * writeValue is used for the Int? fields so that null survives the round trip, which writeInt
     * could not carry.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(idwisata)
        parcel.writeString(img)
        parcel.writeString(title)
        parcel.writeValue(save)
        parcel.writeString(place)
        parcel.writeString(time)
        parcel.writeString(starrate)
        parcel.writeString(startotal)
        parcel.writeString(price)
        parcel.writeValue(tourguide)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the Parcelable creator by the name CREATOR, so this companion serves both as
     * that creator and as the holder of the table constant.
     */
    companion object CREATOR : Parcelable.Creator<PenawaranEntity> {
        const val TB_PENAWARAN = "tb_penawaran"

        override fun createFromParcel(parcel: Parcel): PenawaranEntity {
            return PenawaranEntity(parcel)
        }

        /**
         * Returns an array of nulls that the caller fills in afterwards.
         */
        override fun newArray(size: Int): Array<PenawaranEntity?> {
            return arrayOfNulls(size)
        }
    }
}
