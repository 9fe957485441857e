/*
 * Holds app-wide constants in one companion object: string keys, numeric request codes and API
 * authentication values. The const vals are inlined by the compiler wherever they are used. The
 * two var credentials are ordinary fields, filled from ApiConfig when the companion is first
 * initialized.
 */
package com.lorratia.lunpia.constant

import com.lorratia.lunpia.api.ApiConfig

class ConstantValue {
    companion object {
        const val ID                        = "id"
        const val AMOUNT                    = "amount"
        const val LAT                       = "lat"
        const val LNG                       = "lng"
        const val API_BASE_URL_ASTRA        = "https://google.com/"

        /**
         * Unlike the const values, these are read from ApiConfig at runtime. Being var, any code
         * can reassign them later, and readers then see the last value set.
         */
        var AUTH_USERNAME                   = ApiConfig.username()
        var AUTH_PASSWORD                   = ApiConfig.password()
        const val AUTH_USERNAME_ASTRA       = ""    //init auth astra username
        const val AUTH_PASSWORD_ASTRA       = ""    //init auth astra password

        const val GALLERY_IMAGE_REQ_CODE    = 101
        const val IMAGE_CAPTURE_CODE        = 69
        const val RC_SIGN_IN                = 1

        const val PLAY_SERVICES_REQUEST     = 1000
        const val REQUEST_CHECK_SETTINGS    = 2000

        const val DATA                      = "data"
        const val DETAIL                    = "detail"
        const val EVENT                     = "event"
        const val IS_TRANSPORTASI           = "transportasi"
        const val GALLERY                   = "gallery"

        const val DATA_PENAWARAN            = "dataPenawaran"
        const val DATA_EVENT                = "dataEvent"
        const val DATA_PLACE                = "dataPlace"
        const val PLACE_DEST                = "placeDest"
        const val IMAGE                     = "image"
    }
}
