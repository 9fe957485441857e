/*
 * Gson reads one nearby place from JSON keys such as nama_wisata and distance_km, and every field
 * is a nullable String.
 */
package com.lorratia.lunpia.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NearbyModel {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("icon")
    @Expose
    var icon: String? = null

    @SerializedName("kategori")
    @Expose
    var kategori: String? = null

    @SerializedName("nama_wisata")
    @Expose
    var namaWisata: String? = null

    /**
     * Coordinates arrive as text rather than numbers, so code that plots or measures them must
     * parse them and handle null.
     */
    @SerializedName("lat")
    @Expose
    var lat: String? = null

    @SerializedName("lng")
    @Expose
    var lng: String? = null

    @SerializedName("distance_km")
    @Expose
    var distanceKm: String? = null

    @SerializedName("esmenit")
    @Expose
    var esmenit: String? = null
}
