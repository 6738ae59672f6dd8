/*
 * Scan report payload; longitude and latitude default to 0.0 when not passed.
 */
package com.jalnevan.tonymolyapp.data.remote.model

import androidx.annotation.Keep

@Keep
class SmartScanInfo(
    val type: String,
    val userId: String,
    val deviceId: String,
    val number: String,
    val longitude: Double = 0.0,
    val latitude: Double = 0.0
)
