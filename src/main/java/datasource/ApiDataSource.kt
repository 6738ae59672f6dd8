/*
 * Forwards config and splash content requests to AppConfigServiceApi, suspending while they run.
 */
package datasource

import com.jalnevan.tonymolyapp.data.remote.api.AppConfigServiceApi

class ApiDataSource(private val service: AppConfigServiceApi) {
    suspend fun getConfig() = service.getConfig()

    suspend fun getSplashContents() = service.getSplashContents()
}
