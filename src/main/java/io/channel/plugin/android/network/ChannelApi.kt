package io.channel.plugin.android.network

import com.dordavel.channel.plugin.android.model.repo.FooterCategoriesRepo
import retrofit2.http.GET

internal interface ChannelApi {
    @GET("front/footer-categories")
    suspend fun getFooterCategories(): FooterCategoriesRepo
}
