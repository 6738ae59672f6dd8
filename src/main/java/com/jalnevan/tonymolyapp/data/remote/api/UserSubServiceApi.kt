/*
 * Retrofit interface that posts UserSubInfo as the JSON body to a path built from userId,
 * returning the raw Response.
 */
package com.jalnevan.tonymolyapp.data.remote.api

import com.jalnevan.tonymolyapp.data.remote.model.UserSubInfo
import com.jalnevan.tonymolyapp.data.remote.model.response.TonyStreetResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface UserSubServiceApi {
    /**
     * Retrofit substitutes userId into the path, URL-encoding it.
     */
    @POST("/rest/v1/user/sub/{userId}")
    suspend fun updateUserSubInfo(@Path("userId") userId: String, @Body info: UserSubInfo): Response<TonyStreetResponse<String>>
}
