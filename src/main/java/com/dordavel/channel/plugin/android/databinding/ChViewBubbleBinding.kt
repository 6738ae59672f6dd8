/*
 * Binds the message bubble layout. It holds a badge area with unread and alert badges, the message
 * text, a link text and a file name, a row of link buttons, and media with video and YouTube
 * marks. It also holds an AI mark, an avatar, a name and a time. All sixteen views are resolved in
 * the constructor, so building the binding costs sixteen id searches and later reads are plain
 * field access.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.view.textview.BlockTextView
import io.channel.plugin.android.view.profile.AvatarView

class ChViewBubbleBinding private constructor(private val root: View) : ViewBinding {
    val chLayoutBubbleBadge: View = root.findViewById(R.id.ch_layout_bubble_badge)
    val chBadgeBubbleUnread: View = root.findViewById(R.id.ch_badge_bubble_unread)
    /**
     * The alert badge is a TextView and can carry text, while the unread badge is a plain View.
     */
    val chBadgeBubbleAlert: TextView = root.findViewById(R.id.ch_badge_bubble_alert)
    val chViewBubbleMessage: BlockTextView = root.findViewById(R.id.ch_view_bubble_message)
    val chTextBubbleWebPageLink: TextView = root.findViewById(R.id.ch_text_bubble_web_page_link)
    val chTextBubbleFileName: TextView = root.findViewById(R.id.ch_text_bubble_file_name)
    /**
     * Exposed as a LinearLayout, so callers can add or remove button children without a cast.
     */
    val chLayoutBubbleLinkButtons: LinearLayout = root.findViewById(R.id.ch_layout_bubble_link_buttons)
    val chImageBubbleMedia: ImageView = root.findViewById(R.id.ch_image_bubble_media)
    val chIconBubbleMediaVideo: View = root.findViewById(R.id.ch_icon_bubble_media_video)
    val chIconBubbleMediaYoutube: View = root.findViewById(R.id.ch_icon_bubble_media_youtube)
    val chViewBubbleMedia: View = root.findViewById(R.id.ch_view_bubble_media)
    val chImageBubbleAi: View = root.findViewById(R.id.ch_image_bubble_ai)
    val chLayoutBubbleContent: View = root.findViewById(R.id.ch_layout_bubble_content)
    val chAvatarBubble: AvatarView = root.findViewById(R.id.ch_avatar_bubble)
    val chTextBubbleName: TextView = root.findViewById(R.id.ch_text_bubble_name)
    val chTextBubbleTime: TextView = root.findViewById(R.id.ch_text_bubble_time)

    override fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChViewBubbleBinding =
            ChViewBubbleBinding(inflateBinding(inflater, R.layout.ch_view_bubble, parent, attachToRoot))
    }
}
