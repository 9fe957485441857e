package com.lorratia.lunpia.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DetailDataModel {
    @SerializedName("detail")
    @Expose
    var detail: DetailPlaceModel? = null

    /**
     * This is null rather than empty when the response has no penawaran key.
     */
    @SerializedName("penawaran")
    @Expose
    var penawaran: List<RelasiPenawaranModel>? = null
}
