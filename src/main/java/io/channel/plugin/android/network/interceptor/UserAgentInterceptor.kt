/*
 * Sets the SDK, host-app and User-Agent headers on every request, replacing any existing values.
 * The SDK header is a fixed string. The host-app header is built once from the app's package name
 * and version name, then cached. User-Agent comes from the system http.agent property.
 */
package io.channel.plugin.android.network.interceptor

import com.dordavel.channel.plugin.android.ChannelIO

import okhttp3.Interceptor
import okhttp3.Response

import java.io.IOException

internal class UserAgentInterceptor : Interceptor {

    private var hostAppHeader: String? = null

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(
            chain.request()
                .newBuilder()
                .header("x-channel-sdk", getSdkHeader())
                .header("x-host-app", getHostAppHeader())
                .header("User-Agent", getUserAgent())
                .build()
        )
    }

    private fun getSdkHeader(): String {
        return String.format(
            "android/%s",
            "12.10.0"
        )
    }

    private fun getHostAppHeader(): String {
        // The value is cached after the first call. If the context was null at that point, the
        // header becomes "null/null" and is not rebuilt.
        if (hostAppHeader == null) {
            val context = ChannelIO.getAppContext()

            val pkg = context?.packageName
            val ver = context
                ?.packageManager
                ?.getPackageInfo(context.packageName, 0)
                ?.versionName
            hostAppHeader = String.format("%s/%s", pkg, ver)
        }
        return hostAppHeader.orEmpty()
    }

    /**
     * Yields an empty string when the property is unset.
     */
    private fun getUserAgent() = System.getProperty("http.agent").orEmpty()
}
