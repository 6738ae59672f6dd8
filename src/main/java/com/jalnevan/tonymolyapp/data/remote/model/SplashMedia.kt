/*
 * Splash envelope: Gson reads the data array into itemList, alongside the result_code and
 * result_message strings.
 */
package com.jalnevan.tonymolyapp.data.remote.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class SplashMedia(
    @SerializedName("result_message")
    val resultMessage: String,
    @SerializedName("data")
    val itemList: List<SplashItem>,
    @SerializedName("result_code")
    val resultCode: String
)
