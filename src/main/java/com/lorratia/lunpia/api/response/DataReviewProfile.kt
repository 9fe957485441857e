package com.lorratia.lunpia.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * detail is a single object rather than a list, and totulasan is kept as a String.
 */
class DataReviewProfile {
    @SerializedName("totulasan")
    @Expose
    var totulasan: String? = null

    @SerializedName("detail")
    @Expose
    var detail: ReviewProfileModel? = null
}
