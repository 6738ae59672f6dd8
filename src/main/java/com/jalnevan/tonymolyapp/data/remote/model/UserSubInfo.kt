/*
 * Holds appToken, deviceKind, osVersion and the flagPush boolean for one device.
 */
package com.jalnevan.tonymolyapp.data.remote.model

import androidx.annotation.Keep

@Keep
class UserSubInfo(
    val appToken: String,
    val deviceKind: String,
    val osVersion: String,
    val flagPush: Boolean
)
