/*
 * Holds one argument's name and current value for autocomplete, plus whether that argument is
 * focused.
 */
package io.channel.plugin.android.feature.chat.model

internal data class AutoCompleteArg(
    val focused: Boolean,
    val name: String,
    val value: String,
)
