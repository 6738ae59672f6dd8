/*
 * Builds the three Retrofit API clients the SDK uses. All three share one OkHttp client whose
 * interceptors add language, session, SDK and host-app headers to each request and record server
 * time from each response. Base URLs come from string resources when the app context is available,
 * with built-in defaults otherwise. Each Retrofit instance wraps the Gson converter in
 * BaseRepoConverterFactory, so parsed response models update themselves before callers receive
 * them.
 */
package io.channel.plugin.android.network

import com.dordavel.channel.plugin.android.ChannelIO
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.util.ParseUtils

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import io.channel.plugin.android.network.interceptor.LanguageInterceptor
import io.channel.plugin.android.network.interceptor.RetrofitInterceptor
import io.channel.plugin.android.network.interceptor.ServerTimeInterceptor
import io.channel.plugin.android.network.interceptor.UserAgentInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object ApiService {

    /**
     * Level NONE makes this interceptor log nothing. It is added last, so if its level is raised
     * it sees requests after every header has been set.
     */
    private val loggingInterceptor: HttpLoggingInterceptor =
        HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE)

    /**
     * OkHttp runs application interceptors in the order added for requests and in reverse order
     * for responses. Because one client serves all three APIs, the headers and server-time syncing
     * apply to every call.
     */
    private val client: OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(LanguageInterceptor())
            .addInterceptor(RetrofitInterceptor())
            .addInterceptor(UserAgentInterceptor())
            .addInterceptor(ServerTimeInterceptor())
            .addInterceptor(loggingInterceptor)
            .build()

    val frontApi: ChannelApi =
        Retrofit.Builder()
            .baseUrl(getFrontBaseUrl())
            .client(client)
            .addConverterFactory(
                BaseRepoConverterFactory(
                    GsonConverterFactory.create(ParseUtils.getCustomGson())
                )
            )
            .build()
            .create(ChannelApi::class.java)

    val appStoreApi: AppStoreApi =
        Retrofit.Builder()
            .baseUrl(getAppStoreBaseUrl())
            .client(client)
            .addConverterFactory(
                BaseRepoConverterFactory(
                    GsonConverterFactory.create(ParseUtils.getCustomGson())
                )
            )
            .build()
            .create(AppStoreApi::class.java)

    val documentApi: DocumentApi =
        Retrofit.Builder()
            .baseUrl(getDocumentBaseUrl())
            .client(client)
            .addConverterFactory(
                BaseRepoConverterFactory(
                    GsonConverterFactory.create(ParseUtils.getCustomGson())
                )
            )
            .build()
            .create(DocumentApi::class.java)

    /**
     * Base URLs are resolved once, when the object is first initialized. If the context is null at
     * that moment, the default is kept for the life of the process.
     */
    private fun getFrontBaseUrl(): String {
        return ChannelIO.getAppContext()?.getString(R.string.api_endpoint) ?: "https://api.channel.io"
    }

    private fun getAppStoreBaseUrl(): String {
        return ChannelIO.getAppContext()?.getString(R.string.app_store_api_endpoint) ?: "https://app-store-api.channel.io"
    }

    private fun getDocumentBaseUrl(): String {
        return ChannelIO.getAppContext()?.getString(R.string.document_api_endpoint) ?: "https://document-api.channel.io"
    }
}
