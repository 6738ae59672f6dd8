/*
 * Binds the chat title, whose root is a ChLoadingBox holding the title text, an operation-time
 * text, an AI mark and an avatar area. The avatar area has a single-avatar layout and a
 * double-avatar layout with top and bottom avatars. The binding exposes all of them and chooses
 * none.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.view.textview.ChTextView
import io.channel.plugin.android.view.ChLoadingBox
import io.channel.plugin.android.view.profile.AvatarView

internal class ChViewChatTitleBinding private constructor(private val root: ChLoadingBox) : ViewBinding {
    val chLayoutChatTitleAvatar: View = root.findViewById(R.id.ch_layout_chat_title_avatar)
    val chLayoutChatTitleSingleAvatar: View = root.findViewById(R.id.ch_layout_chat_title_single_avatar)
    val chLayoutChatTitleDoubleAvatar: View = root.findViewById(R.id.ch_layout_chat_title_double_avatar)
    val chTextChatTitleTitle: ChTextView = root.findViewById(R.id.ch_text_chat_title_title)
    val chTextChatTitleOperationTime: ChTextView = root.findViewById(R.id.ch_text_chat_title_operation_time)
    val chImageChatTitleAi: View = root.findViewById(R.id.ch_image_chat_title_ai)
    val chAvatarChatTitleTopAvatar: AvatarView = root.findViewById(R.id.ch_avatar_chat_title_top_avatar)
    val chAvatarChatTitleBottomAvatar: AvatarView = root.findViewById(R.id.ch_avatar_chat_title_bottom_avatar)
    val chAvatarChatTitleSingleAvatar: AvatarView = root.findViewById(R.id.ch_avatar_chat_title_single_avatar)

    /**
     * Returns the ChLoadingBox type rather than a plain View, so callers can use its loading-box
     * members directly.
     */
    override fun getRoot(): ChLoadingBox = root

    companion object {
        /**
         * The cast throws ClassCastException if the root of the layout is not a ChLoadingBox.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChViewChatTitleBinding =
            ChViewChatTitleBinding(inflateBinding(inflater, R.layout.ch_view_chat_title, parent, attachToRoot) as ChLoadingBox)
    }
}
