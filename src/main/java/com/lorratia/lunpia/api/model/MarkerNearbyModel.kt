/*
 * Holds one nearby map marker with a ready icon bitmap and its coordinates kept as strings.
 */
package com.lorratia.lunpia.api.model

import android.graphics.Bitmap

data class MarkerNearbyModel(
    var id: String?,
    var icon: Bitmap?,
    var kategori: String?,
    var nama: String?,
    var lat: String?,
    var lng: String?
)
