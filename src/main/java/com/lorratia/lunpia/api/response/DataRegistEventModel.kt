/*
 * Holds fourteen nullable strings that Gson fills from JSON keys and that an Android Parcel can
 * flatten and rebuild, so an instance can pass between components through an Intent or Bundle.
 * Parcel support rests on three pieces working together: writeToParcel fixes the order, the Parcel
 * constructor reads values back in that same order, and the CREATOR companion routes the framework
 * to that constructor. Adding a property therefore means adding it to both lists at the same
 * position.
 */
package com.lorratia.lunpia.api.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DataRegistEventModel() : Parcelable {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("id_mobile_user")
    @Expose
    var idMobileUser: String? = null

    @SerializedName("id_event")
    @Expose
    var idEvent: String? = null

    @SerializedName("log_input_data")
    @Expose
    var logInputData: String? = null

    @SerializedName("flag")
    @Expose
    var flag: String? = null

    @SerializedName("is_accpt")
    @Expose
    var isAccpt: String? = null

    @SerializedName("no_peserta")
    @Expose
    var noPeserta: String? = null

    @SerializedName("keterangan")
    @Expose
    var keterangan: String? = null

    @SerializedName("nama_event")
    @Expose
    var namaEvent: String? = null

    @SerializedName("date_end")
    @Expose
    var dateEnd: String? = null

    @SerializedName("date_start")
    @Expose
    var dateStart: String? = null

    @SerializedName("jmlsisahari")
    @Expose
    var jmlsisahari: String? = null

    @SerializedName("qr")
    @Expose
    var qr: String? = null

    @SerializedName("is_hadir")
    @Expose
    var isHadir: String? = null

    /**
     * Reads values in exactly writeToParcel's order, because a Parcel stores them without names.
     * Adding, dropping or moving one field on only one side shifts every later value into the
     * wrong property. A null that was written comes back as null.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        idMobileUser = parcel.readString()
        idEvent = parcel.readString()
        logInputData = parcel.readString()
        flag = parcel.readString()
        isAccpt = parcel.readString()
        noPeserta = parcel.readString()
        keterangan = parcel.readString()
        namaEvent = parcel.readString()
        dateEnd = parcel.readString()
        dateStart = parcel.readString()
        jmlsisahari = parcel.readString()
        qr = parcel.readString()
        isHadir = parcel.readString()
    }

    /**
     * Each field goes out as a nullable string in declaration order, and flags is not consulted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(idMobileUser)
        parcel.writeString(idEvent)
        parcel.writeString(logInputData)
        parcel.writeString(flag)
        parcel.writeString(isAccpt)
        parcel.writeString(noPeserta)
        parcel.writeString(keterangan)
        parcel.writeString(namaEvent)
        parcel.writeString(dateEnd)
        parcel.writeString(dateStart)
        parcel.writeString(jmlsisahari)
        parcel.writeString(qr)
        parcel.writeString(isHadir)
    }

    /**
     * Zero means the flattened form holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the rebuilder through a static field named CREATOR, which Kotlin emits for a
     * companion object with that name.
     */
    companion object CREATOR : Parcelable.Creator<DataRegistEventModel> {
        override fun createFromParcel(parcel: Parcel): DataRegistEventModel {
            return DataRegistEventModel(parcel)
        }

        /**
         * Returns size null slots for the caller to fill.
         */
        override fun newArray(size: Int): Array<DataRegistEventModel?> {
            return arrayOfNulls(size)
        }
    }
}
