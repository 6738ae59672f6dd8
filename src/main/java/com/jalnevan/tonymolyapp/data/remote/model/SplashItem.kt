/*
 * One splash entry, in which SerializedName maps each v_-prefixed JSON key to a property. Start
 * and end times and the show flag stay raw strings that callers must interpret.
 */
package com.jalnevan.tonymolyapp.data.remote.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class SplashItem(
    @SerializedName("v_title")
    val title: String,
    @SerializedName("v_start_dtm")
    val startTime: String,
    @SerializedName("v_end_dtm")
    val endTime: String,
    @SerializedName("v_file_type")
    val mediaType: String,
    @SerializedName("v_motion_type")
    val motionType: String,
    @SerializedName("v_flag_show")
    val showFlag: String,
    @SerializedName("v_file_path")
    val fileUrl: String
)
