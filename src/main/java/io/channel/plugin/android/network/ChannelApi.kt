package io.channel.plugin.android.network

import com.dordavel.channel.plugin.android.model.repo.BootRepo
import com.dordavel.channel.plugin.android.model.repo.FooterCategoriesRepo
import com.dordavel.channel.plugin.android.model.repo.UserChatRepo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

internal interface ChannelApi {
    @GET("front/footer-categories")
    suspend fun getFooterCategories(): FooterCategoriesRepo

    @POST("front/boot")
    suspend fun boot(@Body body: Map<String, String?>): BootRepo

    @GET("front/user-chats/{chatId}")
    suspend fun getUserChat(@Path("chatId") chatId: String): UserChatRepo

    @PUT("front/user-chats/{chatId}/messages/read")
    suspend fun read(@Path("chatId") chatId: String)

    @POST("front/marketings/{type}/{id}/{event}")
    suspend fun sendMarketingEvent(
        @Path("type") type: String,
        @Path("id") id: String,
        @Path("event") event: String,
        @Body body: Map<String, String?>,
    )
}
