/*
 * Retrofit interface with two suspend endpoints: config via a bodiless POST wrapped in
 * TonyStreetResponse, splash media via GET wrapped in TonySplashResponse, each returned as a raw
 * Response for callers to check.
 */
package com.jalnevan.tonymolyapp.data.remote.api

import com.jalnevan.tonymolyapp.data.remote.model.AppConfig
import com.jalnevan.tonymolyapp.data.remote.model.SplashMedia
import com.jalnevan.tonymolyapp.data.remote.model.response.TonySplashResponse
import com.jalnevan.tonymolyapp.data.remote.model.response.TonyStreetResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * [AppConfigServiceApi] loads the app configuration and the splash contents.
 * */
interface AppConfigServiceApi {
    @POST("/rest/v1/config/app/get")
    suspend fun getConfig(): Response<TonyStreetResponse<AppConfig>>

    @GET("/api/app/splashImage.do")
    suspend fun getSplashContents(): Response<TonySplashResponse<SplashMedia>>
}
