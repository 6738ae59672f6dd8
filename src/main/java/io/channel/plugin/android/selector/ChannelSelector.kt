/*
 * Selectors over ChannelStore's channel. Each one re-runs its action when the channel changes and
 * hands it a value derived from the channel, or null when there is no channel.
 */
package io.channel.plugin.android.selector

import android.graphics.Color
import androidx.core.graphics.ColorUtils
import com.dordavel.channel.plugin.android.bind.StoreBinder
import com.dordavel.channel.plugin.android.store.binder.Binder1
import io.channel.plugin.android.feature.lounge.screens.home.view.ChannelNameView
import io.channel.plugin.android.model.api.Channel
import io.channel.plugin.android.presentation.common.message.model.WelcomeMessageContentItem
import io.channel.plugin.android.store.ChannelStore

/**
 * Null reaches the action while no channel is loaded.
 */
fun bindChannel(action: (Channel?) -> Unit): StoreBinder = Binder1(ChannelStore.get().channelState).bind(action)

/** Over a cover the name shows in black or white, whichever stands out on the cover colour. */
internal fun bindChannelNameViewType(action: (ChannelNameView.Type) -> Unit): StoreBinder = bindChannel { channel ->
    val cover = channel?.coverImageUrl?.let { Color.parseColor(channel.coverImageColor) }
    // The cover colour is parsed only when a cover image URL exists. Luminance above 0.5 gives
    // black text: white gives 1.0 and so black, black gives 0.0 and so white.
    action(
        if (cover == null) ChannelNameView.Type.Default(channel)
        else ChannelNameView.Type.EmptyCoverArea(
            channel.name.orEmpty(),
            if (ColorUtils.calculateLuminance(cover) > 0.5) ChannelNameView.Color.AbsoluteBlack else ChannelNameView.Color.AbsoluteWhite,
        )
    )
}

/**
 * Null when there is no channel or it has no welcome message.
 */
fun bindWelcomeMessage(action: (WelcomeMessageContentItem?) -> Unit): StoreBinder = bindChannel { channel ->
    action(channel?.welcomeMessage?.let { WelcomeMessageContentItem(channel, it) })
}
