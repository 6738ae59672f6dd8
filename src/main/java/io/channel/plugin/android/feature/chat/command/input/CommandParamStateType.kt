/*
 * A parameter's input state: Idle, or an error for empty, wrongly typed or off-choice input.
 */
package io.channel.plugin.android.feature.chat.command.input

internal sealed interface CommandParamStateType {
    object Idle : CommandParamStateType

    sealed interface Error : CommandParamStateType {
        object Empty : Error
        object Type : Error
        object Choice : Error
    }
}
