package com.dordavel.channel.plugin.android.model.rest

data class File(val type: String?) {
    val isVideo: Boolean
        get() = type == "video"

    val isImage: Boolean
        get() = type == "image"
}
