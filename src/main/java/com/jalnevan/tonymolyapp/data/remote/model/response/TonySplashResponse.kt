/*
 * Generic response wrapper: the companion constants name status values, the payload T is read from
 * the JSON key results, and message defaults to null.
 */
package com.jalnevan.tonymolyapp.data.remote.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class TonySplashResponse<out T>(
    val status: String,
    val message: String? = null,
    @SerializedName("results")
    val obj: T
) {
    companion object {
        const val FAILED = "fail"
        const val SUCCESS = "succ"
        const val ERROR = "error"
    }
}
