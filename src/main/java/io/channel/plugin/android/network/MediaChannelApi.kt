/*
 * Declares a Retrofit endpoint that uploads a file to a user chat as a raw request body. The
 * channel, chat and file name are placed in the path, and the response is parsed into a generic
 * map.
 */
package io.channel.plugin.android.network

import com.dordavel.channel.plugin.android.annotation.Success
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import rx.Observable

internal interface MediaChannelApi {
    companion object {
        const val VERSION = "v1"
    }

    // region Chat

    @Success
    @POST("/cht/$VERSION/pri-file/{channelId}/user-chats/{chatId}/message/{fileName}")
    fun uploadFile(
        @Path("channelId") channelId: String,
        @Path("chatId") chatId: String,
        @Path("fileName") fileName: String,
        @Body file: RequestBody
    ): Observable<Map<String, Any>>

    // endregion
}
