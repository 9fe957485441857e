/*
 * Holds the user record that Gson decodes from an auth reply. Every field is a nullable string, so
 * ids and flags arrive as text.
 */
package com.lorratia.lunpia.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AuthModel {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("nama")
    @Expose
    var nama: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("pic")
    @Expose
    var pic: String? = null

    @SerializedName("uid")
    @Expose
    var uid: String? = null

    @SerializedName("favorite")
    @Expose
    var favorite: String? = null

    @SerializedName("favorite_iklan")
    @Expose
    var favoriteIklan: String? = null

    @SerializedName("favorite_event")
    @Expose
    var favoriteEvent: String? = null

    /**
     * Kept private behind the isPanitia() getter, which returns the raw "is_panitia" string with
     * no conversion to Boolean.
     */
    @SerializedName("is_panitia")
    @Expose
    private var isPanitia: String? = null

    fun isPanitia(): String? = isPanitia
}
