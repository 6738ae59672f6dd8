package io.channel.plugin.android.feature.chat.command.input

/**
 * The hint after the chips: required parameters wait, the command runs as is, or more can be added.
 */
internal enum class CommandPlaceholderType { ExistRequired, ExecuteDirectly, ExistParameter }
