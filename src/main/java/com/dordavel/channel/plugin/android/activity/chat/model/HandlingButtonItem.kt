/*
 * Chat list entry holding workflow buttons and a clicked flag, both changed only through the
 * setters. Each setter returns the same instance, so calls can be chained. The type, the keys and
 * the constant primary key do not depend on the stored values.
 */
package com.dordavel.channel.plugin.android.activity.chat.model

import com.dordavel.channel.plugin.android.activity.chat.type.MessageType
import io.channel.plugin.android.model.api.WorkflowButton

class HandlingButtonItem : MessageItem {
    private var buttonsValue: List<WorkflowButton> = emptyList()
    private var isClickedValue = false
    val buttons get() = buttonsValue
    val isClicked get() = isClickedValue

    override val type: MessageType
        get() = MessageType.HANDLING_BUTTON

    /**
     * A fixed key, three below Long.MAX_VALUE, which puts it below the file item keys of
     * Long.MAX_VALUE and Long.MAX_VALUE - 1.
     */
    override val primaryKey: Long
        get() = Long.MAX_VALUE - 3

    override val secondaryKey: String
        get() = MessageType.HANDLING_BUTTON.name


    fun setButtons(buttons: List<WorkflowButton>?): MessageItem {
        // A null list is stored as empty, so buttons is never null.
        this.buttonsValue = buttons ?: emptyList()
        return this
    }

    fun setClicked(isClicked: Boolean): MessageItem {
        this.isClickedValue = isClicked
        return this
    }
}
