/*
 * Maps one penawaran relation entry from JSON into six nullable strings.
 */
package com.lorratia.lunpia.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * No parameter has a default, so there is no no-argument constructor; Gson then allocates the
 * object without running the constructor, and keys missing from the JSON leave those fields null.
 */
data class RelasiPenawaranModel(
        @field:SerializedName("id_iklan")
        @field:Expose
        var idIklan: String?,
        @field:SerializedName("idwisata")
        @field:Expose
        var idwisata: String?,
        @field:SerializedName("image")
        @field:Expose
        var image: String?,
        @field:SerializedName("nama")
        @field:Expose
        var nama: String?,
        @field:SerializedName("harga")
        @field:Expose
        var harga: String?,
        @field:SerializedName("kumpul")
        @field:Expose
        var kumpul: String?
)
