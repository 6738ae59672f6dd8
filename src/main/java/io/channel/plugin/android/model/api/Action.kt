/*
 * What a button leads to: an app's command, a WAM page, or a URL.
 */
package io.channel.plugin.android.model.api

/**
 * What a button does, told apart by its "type".
 */
sealed class Action {
    data class Command(val appId: String, val name: String) : Action()

    data class Wam(val appId: String, val name: String) : Action()

    data class Web(val url: String) : Action()
}
