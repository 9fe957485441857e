/*
 * One route_shel entry of MapRuteModel; every field is nullable and coordinates are kept as
 * strings.
 */
package com.lorratia.lunpia.api.model

data class MapRuteDetailModel(
    var sh_id: Int?,
    var sh_name: String?,
    var sh_lat: String?,
    var sh_lng: String?,
    var koridor: String?,
    var kor: String?,
    var kategori: String?,
    var color: String?
)
