/*
 * Holds the state of a slash command being typed: the command, one CommandParamState per entered
 * or required parameter, the choices, the focus and a processing flag. create turns raw text into
 * parameter states through parseParams. asPlainText turns them back into "/name key:value" text,
 * and createParamMap produces typed values keyed by each parameter's defaultName. The state is
 * immutable, and updateParamState returns a copy. The derived properties such as focusedParameter
 * and placeholderState are computed at construction, so every copy recomputes them.
 */
package io.channel.plugin.android.feature.chat.command.input

import io.channel.plugin.android.model.api.Choice
import io.channel.plugin.android.model.api.Command
import io.channel.plugin.android.model.api.ParamDefinition

internal data class CommandInputState(
    val command: Command,
    val paramStates: List<CommandParamState>,
    val choices: List<Choice>,
    val focusedElement: FocusedElement?,
    val isProcessing: Boolean
) {

    val commandNameWithPrefix = "/${command.name}"

    /**
     * Looks up the parameter state whose param id equals the id of a focused Param.
     */
    val focusedParameter = paramStates.find {
        it.param.id == (focusedElement as? FocusedElement.Param)?.id
    }

    /**
     * Chooses the hint for the remaining input. With no parameter states it is ExistRequired when
     * any definition is required and ExecuteDirectly otherwise. With fewer states than definitions
     * it is ExistParameter, otherwise there is no placeholder. Null definitions count as zero, so
     * 2 definitions and 1 state give ExistParameter.
     */
    val placeholderState: CommandPlaceholderType? = when {
        // 1. When there is no parameter input
        paramStates.isEmpty() -> {
            val hasRequiredParam = command.paramDefinitions?.any { it.required } == true
            if (hasRequiredParam) CommandPlaceholderType.ExistRequired else CommandPlaceholderType.ExecuteDirectly
        }
        // 2. When parameters have already been entered, but there are still parameters to input
        (command.paramDefinitions?.count() ?: 0) > paramStates.size -> {
            CommandPlaceholderType.ExistParameter
        }
        else -> {
            null
        }
    }

    sealed interface FocusedElement {
        object Placeholder : FocusedElement
        data class Param(val id: String) : FocusedElement
    }

    companion object {
        /**
         * With the default empty text parseParams finds no pairs, so the states are just the
         * required parameters with empty values.
         */
        fun create(command: Command, plainText: String = ""): CommandInputState {
            return CommandInputState(
                command = command,
                paramStates = parseParams(plainText, command.paramDefinitions.orEmpty()),
                choices = emptyList(),
                focusedElement = null,
                isProcessing = false
            )
        }

        fun parseParams(plainText: String, paramDefinitions: List<ParamDefinition>): List<CommandParamState> {
            // Splits one key:value match into tokens with a separate ":" token, trimming every
            // piece but the last, so "a:1" becomes [a, :, 1].
            fun MatchResult.composeColonKeyToValue(): List<String> {
                return buildList {
                    val values = value.split(":")
                    values.forEachIndexed { index, s ->
                        if (index != values.lastIndex) {
                            add(s.trim())
                            add(":")
                        } else {
                            add(s)
                        }
                    }
                }
            }

            // Fallback when the text holds no key:value pair: one empty, unvalidated state per
            // required definition, in definition order.
            fun simplyAsRequiredParamStates(): List<CommandParamState> {
                return paramDefinitions.filter { it.required }.map {
                    CommandParamState(
                        param = it,
                        inputValue = "",
                        selection = IntRange.EMPTY,
                        isDynamicAdded = false,
                        needEmptyValidation = false
                    )
                }
            }

            // Finds key:value runs whose value stops before a following word that itself contains
            // a colon, so "a:1 b:2" yields the matches "a:1" and "b:2".
            val list = Regex("([^ :]+:[^:]*(?![^ ]*:))").findAll(plainText).toList()
            // Flattens the matches into one token stream with a " " token between matches, giving
            // [a, :, 1, " ", b, :, 2] for the example above.
            val results = list.mapIndexed { index, result ->
                val composeColonKeyToValue = result.composeColonKeyToValue()
                if (index != list.lastIndex) {
                    composeColonKeyToValue + " "
                } else {
                    composeColonKeyToValue
                }
            }.flatten()

            if (results.isEmpty()) return simplyAsRequiredParamStates()

            // isWaitingKey means the next token that names a remaining definition opens a
            // parameter; tempParamState collects the value of the open one.
            var isWaitingKey = true
            var tempParamState: CommandParamState? = null
            val parsedParamList: MutableList<CommandParamState> = mutableListOf()
            val remainingParamDefinitions = paramDefinitions.toMutableList()

            var lastIndex = 0
            while (lastIndex <= results.lastIndex) {
                val result = results[lastIndex]
                // Only definitions not yet used are searched, so a repeated key is read as value
                // text rather than opening a second state.
                val index = remainingParamDefinitions.indexOfFirst { it.name == result }
                val isFoundDefinition = index != -1

                if (isWaitingKey) {
                    // 정의된 parameter를 찾으면 state를 생성하고 key 값으로 저장
                    if (isFoundDefinition) {
                        tempParamState = CommandParamState(
                            param = remainingParamDefinitions.get(index),
                            inputValue = "",
                            selection = IntRange.EMPTY,
                            isDynamicAdded = false,
                            needEmptyValidation = false
                        )
                        remainingParamDefinitions.removeAt(index)
                        isWaitingKey = false
                    }
                } else if (result != ":" || tempParamState?.inputValue != "") {
                    // key 바로 뒤의 콜론(:)은 무시한다.
                    if (isFoundDefinition) {
                        // A token that names a remaining definition closes the open parameter,
                        // even in the middle of its value. The value is trimmed and the cursor is
                        // set to its end, so "1 " becomes "1" with selection 1..1.
                        val lastState = tempParamState
                        if (lastState != null) {
                            val lastInputValue = lastState.inputValue.trim()
                            val finishedState = lastState.copy(inputValue = lastInputValue, selection = IntRange(lastInputValue.length, lastInputValue.length))
                            parsedParamList.add(finishedState)
                            tempParamState = null
                        }
                        isWaitingKey = true
                        // 같은 result를 key로 다시 탐색한다.
                        continue
                    }
                    // inputValue에 result 값을 더해준다.
                    val lastState = tempParamState
                    if (lastState != null) {
                        // Appends the token with its spaces, so multi-word values survive, and
                        // keeps the selection at the end of the accumulated text.
                        val lastInputValue = lastState.inputValue + result
                        tempParamState = lastState.copy(inputValue = lastState.inputValue + result, selection = IntRange(lastInputValue.length, lastInputValue.length))
                    }
                }
                lastIndex += 1
            }
            // The last open parameter is added with its value as accumulated, without the trim
            // applied when a later key closes a parameter.
            if (tempParamState != null) {
                parsedParamList.add(tempParamState)
            }
            // Required definitions never named in the text are appended after the parsed ones with
            // empty values.
            parsedParamList.addAll(
                remainingParamDefinitions.filter { it.required }.map {
                    CommandParamState(
                        param = it,
                        inputValue = "",
                        selection = IntRange.EMPTY,
                        isDynamicAdded = false,
                        needEmptyValidation = false
                    )
                }
            )

            return parsedParamList
        }
    }

    /**
     * Rebuilds the text form in the format parseParams reads back, so command "a" with states
     * x="1" and y="" gives "/a x:1 y:".
     */
    fun asPlainText(): CharSequence {
        return StringBuilder().apply {
            append(commandNameWithPrefix)
            if (paramStates.isNotEmpty()) {
                append(
                    paramStates
                        .map { it.param.name to it.inputValue }
                        .joinToString(
                            separator = " ",
                            prefix = " ",
                            transform = { (name, value) -> "$name:$value" }
                        )
                )
            }
        }
    }

    /**
     * Each value is trimmed and converted by TypedValue.create for its parameter type; states that
     * share a defaultName collapse to the last one.
     */
    fun createParamMap(): Map<String, ParamDefinition.TypedValue<*>> {
        return paramStates.associate {
            val value = ParamDefinition.TypedValue.create(it.param.type, it.inputValue.trim())
            it.param.defaultName to value
        }
    }

    /**
     * Matches by the ParamDefinition's equality. An existing state for the same definition is
     * replaced in place, keeping its position; otherwise the new state is appended at the end.
     */
    fun updateParamState(newParamState: CommandParamState): CommandInputState {
        val paramList = paramStates.map { it.param }
        val existingIndex = paramList.indexOf(newParamState.param)

        val updatedParamStates = paramStates
            .toMutableList()
            .apply {
                if (existingIndex >= 0) {
                    this[existingIndex] = newParamState
                } else {
                    add(newParamState)
                }
            }
            .toList()

        return copy(
            paramStates = updatedParamStates
        )
    }
}
