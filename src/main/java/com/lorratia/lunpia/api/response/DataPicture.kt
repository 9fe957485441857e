/*
 * Gson copies the JSON pic value here, or leaves it null.
 */
package com.lorratia.lunpia.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DataPicture {
    @SerializedName("pic")
    @Expose
    var pic: String? = null
}
