/*
 * Reads the Android entry of the config's version settings through ApiDataSource.
 */
package repository

import com.jalnevan.tonymolyapp.data.remote.model.AppVersion
import com.jalnevan.tonymolyapp.data.remote.model.response.TonyStreetResponse
import datasource.ApiDataSource

class AppVersionRepository(private val dataSource: ApiDataSource) {
    /** The Android version config, or null when the shop API answers with no success. */
    suspend fun fetchVersion(): AppVersion? {
        val response = dataSource.getConfig()
        // A value comes back only when the HTTP call succeeded, a body arrived and its status is
        // SUCCESS. Exceptions from getConfig are not caught here.
        return response.body()?.takeIf { response.isSuccessful && it.status == TonyStreetResponse.SUCCESS }?.let { it.obj.version.android }
    }
}
