/*
 * Generic holder pairing one value of type T for Android and iOS.
 */
package com.jalnevan.tonymolyapp.data.remote.model

import androidx.annotation.Keep

@Keep
class AppPlatform<T>(
    val android: T,
    val ios: T,
)
