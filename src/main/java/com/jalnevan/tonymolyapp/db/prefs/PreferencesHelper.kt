/*
 * Getter and setter pairs for persisted user, device, first-run and push settings;
 * AppPreferencesHelper stores them in encrypted preferences.
 */
package com.jalnevan.tonymolyapp.db.prefs

interface PreferencesHelper {
    fun getCurrentUserId(): String?

    fun setCurrentUserId(userId: String)

    fun getPassword(): String?

    fun setPassword(value: String)
    
    fun getDeviceId(): String

    fun setDeviceId(deviceId: String)

    fun getAppFirst(): Boolean

    fun setAppFirst(mode: Boolean)

    fun getDeviceToken(): String?

    fun setDeviceToken(token: String)

    fun getEnablePush(): Boolean

    fun setEnablePush(mode: Boolean)
}
