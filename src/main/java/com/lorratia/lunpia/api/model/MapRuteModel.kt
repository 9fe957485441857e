/*
 * Holds one route as nullable scalar fields plus MapRuteDetailModel and MapPolylineModel lists,
 * both typed non-null.
 */
package com.lorratia.lunpia.api.model

data class MapRuteModel(
    var id: Int?,
    var name: String?,
    var distkm: String?,
    var timemin: String?,
    var speed: String?,
    var eta: String?,
    var route_shel: MutableList<MapRuteDetailModel>,
    var polyline: MutableList<MapPolylineModel>
)
