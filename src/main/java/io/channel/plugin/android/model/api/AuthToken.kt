/*
 * A token pair with expiry times, as createAuthToken and refreshAuthToken return it.
 */
package io.channel.plugin.android.model.api

data class AuthToken(
    val scope: List<String>,
    val accessToken: String,
    val expiresAt: Long,
    val refreshToken: String,
    val refreshTokenExpiresAt: Long,
)
