package io.channel.plugin.android.model.etc

import io.channel.plugin.android.presentation.common.message.model.MessageContentItem

/**
 * A message to pop up over the app; one of a lower priority does not replace the one shown.
 */
data class PopupMessage(
    val item: MessageContentItem,
    val shouldRingAlarm: Boolean,
    val priority: Int,
    val isFullScreen: Boolean,
)
