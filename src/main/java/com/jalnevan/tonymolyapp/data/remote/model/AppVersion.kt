/*
 * Version check data: latest version string, forced-update flag and store link.
 */
package com.jalnevan.tonymolyapp.data.remote.model

import androidx.annotation.Keep

@Keep
class AppVersion(
    val latestVersion: String,
    val isForceUpdate: Boolean,
    val storeUrl: String,
)
