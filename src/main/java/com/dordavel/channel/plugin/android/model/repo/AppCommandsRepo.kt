package com.dordavel.channel.plugin.android.model.repo

import io.channel.plugin.android.model.api.App
import io.channel.plugin.android.model.api.Choice
import io.channel.plugin.android.model.api.Command

/**
 * The channel's apps and the commands they offer in the chat.
 */
data class AppCommandsRepo(val apps: List<App>?, val commands: List<Command>?)

/**
 * A parameter's auto-complete answer.
 */
data class ChoicesRepo(val choices: List<Choice>?)
