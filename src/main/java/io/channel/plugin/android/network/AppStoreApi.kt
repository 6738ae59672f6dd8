/*
 * Retrofit calls to the app store: create and refresh auth tokens, and trigger an app widget. Each
 * call suspends until the response arrives and throws when the request fails.
 */
package io.channel.plugin.android.network

import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.api.AuthToken
import io.channel.plugin.android.model.request_body.CreateAuthTokenRequestBody
import io.channel.plugin.android.model.request_body.RefreshAuthTokenRequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

internal interface AppStoreApi {
    /**
     * Creates a token pair from the request body.
     */
    @POST("auth-tokens")
    suspend fun createAuthToken(@Body body: CreateAuthTokenRequestBody): AuthToken

    /**
     * Exchanges the refresh token in the body for a new pair.
     */
    @POST("auth-tokens/refresh")
    suspend fun refreshAuthToken(@Body body: RefreshAuthTokenRequestBody): AuthToken

    /** Runs the widget for the user; answers what to open. */
    @POST("channels/{channelId}/app-widgets/{appWidgetId}/trigger")
    suspend fun triggerAppWidget(
        @Path("channelId") channelId: String,
        @Path("appWidgetId") appWidgetId: String,
        @Body body: Map<String, String>,
    ): Action
}
