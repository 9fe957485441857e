/*
 * Holds one record that Gson decodes from snake_case keys into camelCase properties, for example
 * "id_pekerjaan" into idPekerjaan and "filename_ktp" into filenameKtp. All values stay nullable
 * strings, ids included.
 */
package com.lorratia.lunpia.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DataDiriModel {
    @SerializedName("nama")
    @Expose
    var nama: String? = null

    @SerializedName("nik")
    @Expose
    var nik: String? = null

    @SerializedName("alamat")
    @Expose
    var alamat: String? = null

    @SerializedName("ttl")
    @Expose
    var ttl: String? = null

    @SerializedName("is_sex")
    @Expose
    var isSex: String? = null

    @SerializedName("id_pekerjaan")
    @Expose
    var idPekerjaan: String? = null

    @SerializedName("id_agama")
    @Expose
    var idAgama: String? = null

    @SerializedName("filename_ktp")
    @Expose
    var filenameKtp: String? = null
}
