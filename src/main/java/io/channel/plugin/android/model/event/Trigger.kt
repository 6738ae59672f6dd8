/*
 * Source of a command call: a WAM page by app and name, a message, or the user by hand.
 */
package io.channel.plugin.android.model.event

/**
 * Where a command call came from, told apart by its "type".
 */
sealed class Trigger {
    data class Wam(val appId: String, val name: String) : Trigger()

    data class Message(val messageId: String) : Trigger()

    object Manual : Trigger()
}
