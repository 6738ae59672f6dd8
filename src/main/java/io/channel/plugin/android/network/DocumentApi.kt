/*
 * Fetches a channel's website URLs; as a Retrofit suspend call it throws when the request fails.
 */
package io.channel.plugin.android.network

import com.dordavel.channel.plugin.android.model.repo.WebsiteUrlsRepo
import retrofit2.http.GET
import retrofit2.http.Path

internal interface DocumentApi {
    @GET("channels/{channelId}/website-urls")
    suspend fun getWebsiteUrls(@Path("channelId") channelId: String): WebsiteUrlsRepo
}
