/*
 * Attaches the current session token as the x-session header, reading it from the global store on
 * every request.
 */
package io.channel.plugin.android.network.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import io.channel.plugin.android.store.GlobalStore

import java.io.IOException

internal class RetrofitInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        val jwt = GlobalStore.get().jwt.get()
        // With no token stored, the request goes out without the header rather than with an empty
        // value.
        jwt?.let { requestBuilder.header("x-session", it) }
        return chain.proceed(requestBuilder.build())
    }
}
