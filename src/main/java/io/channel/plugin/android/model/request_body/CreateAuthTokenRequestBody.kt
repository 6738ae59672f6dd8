/*
 * Request payload for creating an auth token; it holds only the account token.
 */
package io.channel.plugin.android.model.request_body

internal data class CreateAuthTokenRequestBody(
    val accountToken: String,
)
