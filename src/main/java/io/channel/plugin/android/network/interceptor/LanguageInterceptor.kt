/*
 * Adds an Accept-Language header, taken from the stored language setting, to each request that
 * does not already have one.
 */
package io.channel.plugin.android.network.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import io.channel.plugin.android.store.SettingsStore

import java.io.IOException

internal class LanguageInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        val requestBuilder = originalRequest.newBuilder()

        val acceptLanguage = originalRequest.header("Accept-Language")
        // A language set by the caller wins. The stored setting is only a fallback, so per-request
        // overrides survive.
        if (acceptLanguage == null) {
            requestBuilder.header(
                "Accept-Language",
                SettingsStore.get().language.get().toString()
            )
        }

        return chain.proceed(requestBuilder.build())
    }
}
