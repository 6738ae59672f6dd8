/*
 * Reads the Date header of each response and passes its epoch milliseconds to both TimeUtils
 * classes so they can align with server time.
 */
package io.channel.plugin.android.network.interceptor

import com.dordavel.channel.plugin.android.util.TimeUtils

import okhttp3.Interceptor
import okhttp3.Response

import java.io.IOException

internal class ServerTimeInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response: Response = chain.proceed(chain.request())

        // A response without a parsable Date header skips syncing and is returned unchanged.
        response.headers().getDate("date")?.let {
            TimeUtils.syncServerTime(it.time)
            io.channel.plugin.android.util.TimeUtils.syncServerTime(it.time)
        }

        return response
    }
}
