/*
 * The url and each dimension may be null, so callers check them before use.
 */
package com.dordavel.channel.plugin.android.model.entity

/**
 * Media a message shows: an image or video file, or a web page's preview.
 */
interface Previewable {
    val url: String?
    val width: Int?
    val height: Int?
}
