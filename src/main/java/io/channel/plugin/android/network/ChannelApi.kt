/*
 * Retrofit endpoints under "front/" for the chat client: boot, chats, messages and files,
 * commands, lounge, languages, messengers and marketing events. Each call suspends until its
 * response arrives and throws on a failed request. Responses are parsed into the repo types, and
 * calls with no return type discard the body. Path values are put into the URL before sending.
 */
package io.channel.plugin.android.network

import com.dordavel.channel.plugin.android.model.repo.AppMessengersRepo
import com.dordavel.channel.plugin.android.model.repo.BootRepo
import com.dordavel.channel.plugin.android.model.repo.ChannelOperationsRepo
import com.dordavel.channel.plugin.android.model.repo.FooterCategoriesRepo
import com.dordavel.channel.plugin.android.model.repo.AppCommandsRepo
import com.dordavel.channel.plugin.android.model.repo.ChoicesRepo
import com.dordavel.channel.plugin.android.model.repo.LanguagesRepo
import com.dordavel.channel.plugin.android.model.repo.LoungeMediaRepo
import com.dordavel.channel.plugin.android.model.repo.LoungeRepo
import com.dordavel.channel.plugin.android.model.repo.MessageRepo
import com.dordavel.channel.plugin.android.model.repo.MessagesRepo
import com.dordavel.channel.plugin.android.model.repo.MessengerConnectRepo
import com.dordavel.channel.plugin.android.model.repo.UserChatRepo
import com.dordavel.channel.plugin.android.model.repo.UserChatsRepo
import io.channel.plugin.android.model.request_body.CallCommandAutoCompleteRequestBody
import io.channel.plugin.android.model.request_body.CallCommandRequestBody
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

internal interface ChannelApi {
    /**
     * Fetches every footer category; FooterCategory then maps each one to a type and a button.
     */
    @GET("front/footer-categories")
    suspend fun getFooterCategories(): FooterCategoriesRepo

    /**
     * Boots with a string map body whose values may be null.
     */
    @POST("front/boot")
    suspend fun boot(@Body body: Map<String, String?>): BootRepo

    @GET("front/user-chats/{chatId}")
    suspend fun getUserChat(@Path("chatId") chatId: String): UserChatRepo

    @GET("front/user-chats/{chatId}/messages")
    suspend fun getMessages(@Path("chatId") chatId: String): MessagesRepo

    /**
     * Posts a message from a string map body and returns the stored message.
     */
    @POST("front/user-chats/{chatId}/messages")
    suspend fun sendMessage(@Path("chatId") chatId: String, @Body body: Map<String, String?>): MessageRepo

    /**
     * Sends the file as one multipart form part, while requestId goes in the query string.
     */
    @Multipart
    @POST("front/user-chats/{chatId}/messages/file")
    suspend fun sendFile(@Path("chatId") chatId: String, @Query("requestId") requestId: String, @Part file: MultipartBody.Part): MessageRepo

    /**
     * Creates an empty chat; no body is sent.
     */
    @POST("front/user-chats")
    suspend fun createUserChat(): UserChatRepo

    @PUT("front/user-chats/{chatId}/language")
    suspend fun setLanguage(@Path("chatId") chatId: String, @Body body: Map<String, String>): UserChatRepo

    /**
     * Answers with a list of messages rather than a single one.
     */
    @POST("front/user-chats/{chatId}/workflow-buttons/{buttonId}")
    suspend fun clickWorkflowButton(@Path("chatId") chatId: String, @Path("buttonId") buttonId: String): MessagesRepo

    @GET("front/languages")
    suspend fun getLanguages(): LanguagesRepo

    @GET("front/app/commands")
    suspend fun getCommands(): AppCommandsRepo

    /**
     * Asks the app for choices for a command, using PUT with a body just as callCommand does.
     */
    @PUT("front/apps/{appId}/commands/{commandId}/auto-complete")
    suspend fun autoComplete(@Path("appId") appId: String, @Path("commandId") commandId: String, @Body body: CallCommandAutoCompleteRequestBody): ChoicesRepo

    /**
     * Runs the command; the answer comes back as one message.
     */
    @PUT("front/apps/{appId}/commands/{commandId}")
    suspend fun callCommand(@Path("appId") appId: String, @Path("commandId") commandId: String, @Body body: CallCommandRequestBody): MessageRepo

    @GET("front/user-chats")
    suspend fun getUserChats(): UserChatsRepo

    /**
     * Leaves the chat by deleting it; nothing comes back.
     */
    @DELETE("front/user-chats/{chatId}")
    suspend fun leaveUserChat(@Path("chatId") chatId: String)

    /**
     * Marks every chat as read in one call.
     */
    @PUT("front/user-chats/read-all")
    suspend fun readAll()

    @GET("front/channels/{channelId}/operations")
    suspend fun getOperationsAndOperators(@Path("channelId") channelId: String): ChannelOperationsRepo

    /** The lounge's contents for the host app's [page] (null: any). */
    @GET("front/channels/{channelId}/lounge")
    suspend fun getLounge(@Path("channelId") channelId: String, @Query("page") page: String?): LoungeRepo

    /**
     * A list query repeats its key once per item, as types=a&types=b.
     */
    @GET("front/channels/{channelId}/lounge-media")
    suspend fun getLoungeMedia(@Path("channelId") channelId: String, @Query("types") types: List<String>): LoungeMediaRepo

    @GET("front/app-messengers")
    suspend fun getAppMessengers(): AppMessengersRepo

    @GET("front/app-messengers/{name}/connect")
    suspend fun getMessengerConnect(@Path("name") name: String): MessengerConnectRepo

    /**
     * Marks one chat's messages as read.
     */
    @PUT("front/user-chats/{chatId}/messages/read")
    suspend fun read(@Path("chatId") chatId: String)

    /**
     * Posts a marketing event, with type, id and event filling the path.
     */
    @POST("front/marketings/{type}/{id}/{event}")
    suspend fun sendMarketingEvent(
        @Path("type") type: String,
        @Path("id") id: String,
        @Path("event") event: String,
        @Body body: Map<String, String?>,
    )
}
