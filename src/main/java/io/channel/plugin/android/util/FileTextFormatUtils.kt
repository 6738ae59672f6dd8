/*
 * Builds localized placeholder text for a message of files, picking a singular or plural string by
 * count and by whether every file is a video or an image.
 */
package io.channel.plugin.android.util

import android.content.Context

import com.dordavel.channel.plugin.android.model.rest.File
import com.dordavel.channel.plugin.android.util.ResUtils

internal object FileTextFormatUtils {
    fun formatPlainTextMessage(context: Context, files: List<File>): String {
        val allVideos = files.all { it.isVideo }
        val allImages = files.all { it.isImage }
        val isOneFile = files.size == 1

        // Video is tested before image. An empty list passes both all-checks, so it selects the
        // videos string.
        var text = when {
            isOneFile && allVideos -> ResUtils.getString(context, "ch.popup.alt_text.video")
            isOneFile && allImages -> ResUtils.getString(context, "ch.popup.alt_text.image")
            isOneFile -> ResUtils.getString(context, "ch.popup.alt_text.file")
            allVideos -> ResUtils.getString(context, "ch.popup.alt_text.videos")
            allImages -> ResUtils.getString(context, "ch.popup.alt_text.images")
            else -> ResUtils.getString(context, "ch.popup.alt_text.files")
        }

        // Plural strings are format templates taking the count. Three images give the images
        // string formatted with 3.
        if (isOneFile.not()) {
            text = String.format(text, files.size)
        }

        return text
    }
}
