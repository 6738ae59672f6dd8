/*
 * Shows one page of a popup's media: bind picks between looping video and an image and sets the
 * click handler, and reset stops playback and clears the image before the view is reused. The
 * video view is added after the image, so it draws on top when it is visible.
 */
package io.channel.plugin.android.presentation.common.message.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.VideoView
import androidx.core.view.isVisible
import com.dordavel.channel.plugin.android.manager.GlideManager
import com.dordavel.channel.plugin.android.model.entity.Previewable
import com.dordavel.channel.plugin.android.model.rest.File
import com.dordavel.channel.plugin.android.model.rest.WebPage
import io.channel.plugin.android.view.base.ChFrameLayout

/**
 * One page of a full-screen popup's media: an image, or a video that plays while its page is the
 * active one, muted unless the volume is on.
 */
class FullScreenMediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ChFrameLayout(context, attrs) {
    private val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val video = VideoView(context).apply { isVisible = false }

    init {
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(video, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun bind(messageId: String?, previewableMedia: Previewable, activate: Boolean, volumeOn: Boolean, listener: () -> Unit) {
        setOnClickListener { listener() }
        // A web page shows its preview image; any other media uses its own url.
        val url = (previewableMedia as? WebPage)?.previewUrl ?: previewableMedia.url
        // Video plays only when the page is active and the media is a video file; in every other
        // case, an inactive video included, the image path runs.
        val playing = activate && (previewableMedia as? File)?.isVideo == true
        video.isVisible = playing
        if (playing) {
            video.setVideoURI(Uri.parse(url))
            // Looping and volume are set once the player is prepared; volume is 0 or 1 on both
            // channels.
            video.setOnPreparedListener { player ->
                player.isLooping = true
                player.setVolume(if (volumeOn) 1f else 0f, if (volumeOn) 1f else 0f)
            }
            // VideoView holds the start until the player is prepared.
            video.start()
        } else {
            // Stopping first keeps a page that is no longer active from going on playing behind
            // the image.
            video.stopPlayback()
            GlideManager.with(context).load(url).into(image)
        }
    }

    fun reset() {
        video.stopPlayback()
        // Clearing the image releases the previous load so a reused view does not flash old media.
        GlideManager.with(context).clear(image)
    }
}
