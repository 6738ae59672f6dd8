/*
 * One label per input; FormView turns each into a line of text.
 */
package io.channel.plugin.android.model.entity

/**
 * The questions a message asks the user to answer.
 */
data class Form(val inputs: List<Input>?) {
    data class Input(val label: String?)
}
