package io.channel.plugin.android.network

import com.dordavel.channel.plugin.android.model.repo.BootRepo
import com.dordavel.channel.plugin.android.model.repo.FooterCategoriesRepo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

internal interface ChannelApi {
    @GET("front/footer-categories")
    suspend fun getFooterCategories(): FooterCategoriesRepo

    @POST("front/boot")
    suspend fun boot(@Body body: Map<String, String?>): BootRepo
}
