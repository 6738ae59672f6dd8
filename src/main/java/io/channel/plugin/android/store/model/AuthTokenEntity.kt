/*
 * Holds a stored access and refresh token pair keyed by channel, user and app. The `of` factory
 * builds it from an API AuthToken by pulling the channel and user ids out of the token's scope
 * strings.
 */
package io.channel.plugin.android.store.model

import io.channel.plugin.android.model.api.AuthToken
import io.channel.plugin.android.model.entity.Entity
import io.channel.plugin.android.util.TimeUtils

data class AuthTokenEntity(
    val channelId: String,
    val userId: String,
    val appId: String,
    val accessToken: String,
    val accessTokenExpiresAt: Long,
    val refreshToken: String,
    val refreshTokenExpiresAt: Long
) : Entity {
    /**
     * Joins the three parts with hyphens, so channel "1", user "2" and app "a" give "1-2-a".
     */
    override val id: String
        get() = "$channelId-$userId-$appId"

    fun isAccessTokenExpired(): Boolean {
        // Counts as expired only when the current time is strictly past the expiry, so an equal
        // timestamp is still valid.
        return TimeUtils.getCurrentTimestamp() > accessTokenExpiresAt
    }

    fun isRefreshTokenExpired(): Boolean {
        return TimeUtils.getCurrentTimestamp() > refreshTokenExpiresAt
    }

    companion object {
        private fun getMetaInScope(scope: String): String {
            val list: List<String> = scope.split("-")
            // Takes the second hyphen-separated segment, so "channel-42" gives "42", and a scope
            // with no hyphen gives an empty string.
            return if (1 in 0..list.lastIndex) list[1] else ""
        }

        fun of(authToken: AuthToken, appId: String): AuthTokenEntity {
            val scope = authToken.scope
            // Uses the first scope entry that contains the text; if there is none, the id becomes
            // an empty string.
            val channelId = getMetaInScope(scope.firstOrNull { it.contains("channel") } ?: "")
            val userId = getMetaInScope(scope.firstOrNull { it.contains("user") } ?: "")

            return AuthTokenEntity(
                channelId = channelId,
                userId = userId,
                appId = appId,
                accessToken = authToken.accessToken,
                accessTokenExpiresAt = authToken.expiresAt,
                refreshToken = authToken.refreshToken,
                refreshTokenExpiresAt = authToken.refreshTokenExpiresAt
            )
        }
    }
}
