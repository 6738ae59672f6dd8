/*
 * Request payload for refreshing an auth token; it holds only the refresh token.
 */
package io.channel.plugin.android.model.request_body

internal data class RefreshAuthTokenRequestBody(
    val refreshToken: String,
)
