package io.channel.plugin.android.model.api

/**
 * An app installed in the channel, whose commands the chat input offers.
 */
data class App(val id: String, val name: String?)
