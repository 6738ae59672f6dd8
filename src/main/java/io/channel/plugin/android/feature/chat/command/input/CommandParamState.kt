/*
 * Validates one parameter's input once, at construction, into commandParamStateType; the class is
 * immutable, so each copy with new input runs the checks again.
 */
package io.channel.plugin.android.feature.chat.command.input

import io.channel.plugin.android.feature.chat.command.input.CommandParamStateType.Error
import io.channel.plugin.android.feature.chat.command.input.CommandParamStateType.Idle
import io.channel.plugin.android.model.api.ParamDefinition

internal data class CommandParamState(
    val param: ParamDefinition,
    val inputValue: String,
    val selection: IntRange,
    val isDynamicAdded: Boolean,
    val needEmptyValidation: Boolean
) {
    val commandParamStateType: CommandParamStateType

    init {
        // The order matters: an empty value is Error.Empty only when needEmptyValidation is set
        // and Idle otherwise, so the type and choice checks see only non-empty input.
        commandParamStateType = when {
            needEmptyValidation && isEmptyError() -> Error.Empty
            inputValue.isEmpty() -> Idle
            isTypeError() -> Error.Type
            isChoiceError() -> Error.Choice

            else -> Idle
        }
    }

    private fun isEmptyError(): Boolean = inputValue.isEmpty()

    private fun isTypeError(): Boolean {
        // Whitespace-only input is a type error for every type. Values are not trimmed here, so "
        // 5" fails the Int check, while Bool accepts true or false in any letter case.
        return if (inputValue.isBlank()) {
            true
        } else {
            when (param.type) {
                ParamDefinition.Type.Unknown -> false
                ParamDefinition.Type.Int -> inputValue.toIntOrNull() == null
                ParamDefinition.Type.Float -> inputValue.toFloatOrNull() == null
                ParamDefinition.Type.Bool -> inputValue.lowercase().toBooleanStrictOrNull() == null
                ParamDefinition.Type.String -> false
            }
        }
    }

    private fun isChoiceError(): Boolean {
        // With a choice list present, the trimmed input must equal one choice's valueAsString, so
        // an empty list rejects every input and a null list accepts all.
        param.choices?.let { choiceList ->
            val valueAsStriginList = choiceList.map { it.valueAsString }
            return !valueAsStriginList.contains(inputValue.trim())
        }

        return false
    }
}
