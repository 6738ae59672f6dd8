/*
 * Forwards a user's extra info for the given id to the user API and returns its response
 * unchanged.
 */
package app.adapter

import com.jalnevan.tonymolyapp.data.remote.api.UserSubServiceApi
import com.jalnevan.tonymolyapp.data.remote.model.UserSubInfo

class UserPluginAdapter(private val api: UserSubServiceApi) {
    suspend fun updateUserSubInfo(userId: String, info: UserSubInfo) = api.updateUserSubInfo(userId, info)
}
