/*
 * Sends a user's extra info to the shop and reduces the outcome to a Boolean.
 */
package app.repository

import app.adapter.UserPluginAdapter
import com.jalnevan.tonymolyapp.data.remote.model.UserSubInfo
import com.jalnevan.tonymolyapp.data.remote.model.response.TonyStreetResponse
import java.io.IOException

class UserRepository(private val adapter: UserPluginAdapter) {
    /** True when the shop API stored the info. */
    suspend fun updateUserInfo(loginId: String, info: UserSubInfo): Boolean = try {
        val response = adapter.updateUserSubInfo(loginId, info)
        // Needs both an HTTP success and the shop status SUCCESS, and an empty body gives false.
        response.isSuccessful && response.body()?.status == TonyStreetResponse.SUCCESS
    } catch (e: IOException) {
        // Only network failures become false; other exceptions still propagate.
        false
    }
}
