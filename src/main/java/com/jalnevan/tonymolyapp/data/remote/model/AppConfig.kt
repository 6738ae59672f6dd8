/*
 * Root of the remote app configuration, holding version info per platform.
 */
package com.jalnevan.tonymolyapp.data.remote.model

import androidx.annotation.Keep

@Keep
class AppConfig(
    val version: AppPlatform<AppVersion>,
)
