/*
 * Same shape as TonySplashResponse, except that payload T is read from the JSON key object; the
 * companion status constants match.
 */
package com.jalnevan.tonymolyapp.data.remote.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class TonyStreetResponse<out T>(
    val status: String,
    val message: String? = null,
    @SerializedName("object")
    val obj: T
) {
    companion object {
        const val FAILED = "fail"
        const val SUCCESS = "succ"
        const val ERROR = "error"
    }
}
