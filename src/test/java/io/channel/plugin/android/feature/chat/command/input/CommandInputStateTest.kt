/*
 * Checks how CommandInputState parses typed key:value text into one state per command parameter,
 * renders it back as text and turns it into a typed map. It also checks how the placeholder
 * depends on which parameters are filled, and how a single value is validated against its type,
 * required flag and choices. def gives each parameter the key name plus Key, and createParamMap
 * returns those keys.
 */
package io.channel.plugin.android.feature.chat.command.input

import io.channel.plugin.android.feature.chat.command.input.CommandParamStateType.Error
import io.channel.plugin.android.feature.chat.command.input.CommandParamStateType.Idle
import io.channel.plugin.android.model.api.Choice
import io.channel.plugin.android.model.api.Command
import io.channel.plugin.android.model.api.ParamDefinition
import com.google.gson.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CommandInputStateTest {
    private fun def(name: String, type: String, required: Boolean = false, choices: List<String>? = null) =
        ParamDefinition(name, name, "${name}Key", required, type, choices?.map { Choice(it, it, JsonPrimitive(it)) })

    private val count = def("count", "int", required = true)
    private val note = def("note", "string")
    private val mode = def("mode", "string", choices = listOf("fast", "slow"))
    private val command = Command("c1", "deploy", null, listOf(count, note, mode))

    /**
     * Pairs each parsed parameter's name with its raw input, in the order parsing returns them.
     */
    private fun values(text: String) = CommandInputState.parseParams(text, command.paramDefinitions!!).map { it.param.name to it.inputValue }

    @Test
    fun parsesKeyValueText() {
        // values may hold spaces; earlier values are trimmed, the last is kept as typed
        assertEquals(listOf("note" to "hi there", "count" to "3 "), values("note:hi there  count:3 "))
        // an unknown key is dropped, a repeated key becomes value text, a missing required one is added empty
        assertEquals(listOf("note" to "a x:1 note:b", "count" to ""), values("x:0 note:a x:1 note:b"))
        assertEquals(listOf("count" to ""), values("just text"))
        val state = CommandInputState.create(command, "count:2 note:x")
        assertEquals(IntRange(1, 1), state.paramStates[0].selection)
        assertEquals("/deploy count:2 note:x", state.asPlainText().toString())
        // Values are typed by their definitions: count becomes the Int 2 and note stays the String
        // x.
        assertEquals(mapOf("countKey" to ParamDefinition.TypedValue(2), "noteKey" to ParamDefinition.TypedValue("x")), state.createParamMap())
        val changed = state.updateParamState(state.paramStates[1].copy(inputValue = "y"))
            .updateParamState(CommandParamState(mode, "fast", IntRange.EMPTY, true, false))
        assertEquals(listOf("2", "y", "fast"), changed.paramStates.map { it.inputValue })
    }

    @Test
    fun placeholderFollowsTheParameters() {
        // With no parameter states, the required count is unfilled, which gives ExistRequired.
        assertEquals(CommandPlaceholderType.ExistRequired, CommandInputState(command, emptyList(), emptyList(), null, false).placeholderState)
        // With only an optional parameter, the command can run directly.
        assertEquals(CommandPlaceholderType.ExecuteDirectly, CommandInputState.create(command.copy(paramDefinitions = listOf(note))).placeholderState)
        assertEquals(CommandPlaceholderType.ExistParameter, CommandInputState.create(command).placeholderState)
        // Every parameter filled leaves no placeholder.
        assertNull(CommandInputState.create(command, "count:1 note:a mode:fast").placeholderState)
    }

    @Test
    fun marksInvalidParameters() {
        fun type(p: ParamDefinition, value: String, validate: Boolean = false) = CommandParamState(p, value, IntRange.EMPTY, false, validate).commandParamStateType
        // An empty required value is an error only once validation is on; a leading space makes 5
        // a type error, and a blank note is also a type error.
        assertEquals(listOf(Idle, Error.Empty, Idle, Error.Type, Error.Type), listOf(type(count, ""), type(count, "", true), type(count, "5"), type(count, " 5"), type(note, "  ")))
        // Upper-case TRUE is accepted as a bool; yes is not.
        assertEquals(listOf(Idle, Error.Type), listOf(type(def("b", "bool"), "TRUE"), type(def("b", "bool"), "yes")))
        // A trailing space still matches the choice fast; a value outside the choices is a Choice
        // error.
        assertEquals(listOf(Idle, Error.Choice), listOf(type(mode, "fast "), type(mode, "quick")))
        // A value that fails both checks reports Type, so the type check wins over the choice
        // check.
        assertEquals(Error.Type, type(def("n", "int", choices = listOf("1")), "one"))
    }
}
