/*
 * Callbacks from a chat's command input: cancelling command mode, executing or going to the next
 * step, backing out of the placeholder, and changes to parameter chips and to which element has
 * focus.
 */
package com.dordavel.channel.plugin.android.activity.chat.listener.view

import io.channel.plugin.android.feature.chat.command.input.CommandInputState
import io.channel.plugin.android.feature.chat.command.input.CommandParamState

internal interface ChatCommandInputActionListener {
    fun onCommandModeCancel()

    fun onCommandExecuteButtonClick()

    fun onPlaceholderBackPressed()

    fun onCommandNextClick()

    fun onChipRemoved(paramId: String)

    fun onFocusedElementChange(element: CommandInputState.FocusedElement)

    fun onChipStateChanged(state: CommandParamState)
}
