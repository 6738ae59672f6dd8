/*
 * Sealed outcomes of handling an action, so a when over them must cover every case. A success
 * carries what a Wam or a web result needs, Close carries a wamId, and Fail wraps an
 * ActionHandlerErrorType.
 */
package io.channel.plugin.android.feature.chat.model

internal sealed interface ActionHandledResult {
    sealed interface Success: ActionHandledResult {
        data class Wam(
            val appId: String,
            val wamId: String,
            val wamDataRequestBody: WamDataRequestBody,
        ): Success

        data class Web(
            val url: String,
        ): Success
    }

    data class Close(
        val wamId: String,
    ): ActionHandledResult

    sealed interface Fail: ActionHandledResult {
        /**
         * Unlike its siblings, this is not a data class, so two errors are equal only if they are
         * the same instance.
         */
        class Error(
            val type: ActionHandlerErrorType
        ): Fail
    }
}
