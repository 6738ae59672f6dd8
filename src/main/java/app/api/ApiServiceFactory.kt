/*
 * Builds the app's three API interfaces from the one Retrofit instance kept on MainApplication,
 * with a new proxy on each call.
 */
package app.api

import com.jalnevan.tonymolyapp.MainApplication
import com.jalnevan.tonymolyapp.data.remote.api.AppConfigServiceApi
import com.jalnevan.tonymolyapp.data.remote.api.SmartScanServiceApi
import com.jalnevan.tonymolyapp.data.remote.api.UserSubServiceApi

object ApiServiceFactory {
    /**
     * Reified, so the interface class comes from the expected type at the call site, as in the
     * three getters below.
     */
    inline fun <reified T> create(): T = MainApplication.retrofit.create(T::class.java)

    fun getService(): AppConfigServiceApi = create()

    fun userApi(): UserSubServiceApi = create()

    fun channelApi(): SmartScanServiceApi = create()
}
