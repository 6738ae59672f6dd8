/*
 * Callbacks for the text input's attachment and send buttons; the sent text may be null.
 */
package com.dordavel.channel.plugin.android.activity.chat.listener.view

interface ChatTextInputActionListener {
    fun onAttachmentButtonClick()

    fun onSendClick(text: String?)
}
