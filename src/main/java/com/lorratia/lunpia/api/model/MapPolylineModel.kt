/*
 * One polyline entry of MapRuteModel, made of nullable distance and points strings.
 */
package com.lorratia.lunpia.api.model

data class MapPolylineModel(
    var distance: String?,
    var points: String?

)
