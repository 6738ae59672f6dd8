/*
 * A file attached to a message, classified by its type string.
 */
package com.dordavel.channel.plugin.android.model.rest

import android.graphics.Point
import com.dordavel.channel.plugin.android.model.entity.Previewable

/**
 * For url a.png and Point(100, 50), getThumbnailURL gives a.png?width=100&height=50; a null url
 * gives null.
 */
data class File(
    val type: String?,
    val name: String? = null,
    override val url: String? = null,
    override val width: Int? = null,
    override val height: Int? = null,
) : Previewable {
    val isVideo: Boolean
        get() = type == "video"

    val isImage: Boolean
        get() = type == "image"

    /**
     * Case-sensitive: only the exact types "image" or "video", with a url, count.
     */
    val isPreviewable: Boolean
        get() = (isImage || isVideo) && url != null

    /**
     * The file's image scaled on the server to fit the given size.
     */
    fun getThumbnailURL(size: Point): String? = url?.let { "$it?width=${size.x}&height=${size.y}" }
}
