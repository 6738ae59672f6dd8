/*
 * Receives taps from a popup: one carries the chat id, the other the button's action, the message
 * id and a campaign that may be null.
 */
package com.dordavel.channel.plugin.android.view.listener

import com.dordavel.channel.plugin.android.model.rest.Marketing
import io.channel.plugin.android.model.api.Action

interface OnPopupClickListener {
    fun onPopupClick(chatId: String)

    fun onActionButtonClick(chatId: String, marketing: Marketing?, messageId: String, action: Action)
}
