package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.view.textview.ChTextView
import io.channel.plugin.android.view.button.OperationTimeView
import io.channel.plugin.android.view.profile.AvatarView

/**
 * Binds the channel name header, which holds two parallel layouts: a default one and one for an
 * empty cover area. Each has its own channel name text and operation-time button, and the default
 * one adds a profile avatar. The binding exposes both sets and leaves it to the caller to show
 * one.
 */
class ChViewChannelNameBinding private constructor(private val root: View) : ViewBinding {
    val chLayoutDefaultType: View = root.findViewById(R.id.ch_layout_default_type)
    val chLayoutEmptyCoverAreaType: View = root.findViewById(R.id.ch_layout_empty_cover_area_type)
    val chAvatarDefaultTypeChannelProfile: AvatarView = root.findViewById(R.id.ch_avatar_default_type_channel_profile)
    val chTextDefaultTypeChannelName: TextView = root.findViewById(R.id.ch_text_default_type_channel_name)
    /**
     * This name is a ChTextView while the default name is a plain TextView, so their APIs differ.
     */
    val chTextEmptyCoverAreaTypeChannelName: ChTextView = root.findViewById(R.id.ch_text_empty_cover_area_type_channel_name)
    val chButtonDefaultTypeShowOperationTime: OperationTimeView = root.findViewById(R.id.ch_button_default_type_show_operation_time)
    val chButtonEmptyCoverAreaTypeShowOperationTime: OperationTimeView = root.findViewById(R.id.ch_button_empty_cover_area_type_show_operation_time)

    override fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChViewChannelNameBinding =
            ChViewChannelNameBinding(inflateBinding(inflater, R.layout.ch_view_channel_name, parent, attachToRoot))
    }
}
