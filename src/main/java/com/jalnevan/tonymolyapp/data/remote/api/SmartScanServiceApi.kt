/*
 * Retrofit interface that posts a SmartScanInfo as the JSON body and returns the raw Response
 * wrapping a String result.
 */
package com.jalnevan.tonymolyapp.data.remote.api

import com.jalnevan.tonymolyapp.data.remote.model.SmartScanInfo
import com.jalnevan.tonymolyapp.data.remote.model.response.TonyStreetResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface SmartScanServiceApi {
    @POST("/rest/v1/shop/smartScanToProductUrl")
    suspend fun smartScanToProductUrl(@Body smartScanInfo: SmartScanInfo): Response<TonyStreetResponse<String>>
}
