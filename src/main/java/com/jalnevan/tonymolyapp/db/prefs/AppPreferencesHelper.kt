/*
 * Implements PreferencesHelper over one encrypted SharedPreferences file named tony_key, created
 * lazily so the master key is fetched or generated only on first read or write. Each getter reads
 * a fixed key with a default, and each setter writes through edit().apply(), which updates memory
 * at once and persists asynchronously. Missing strings come back as empty, and the first-run and
 * push flags default to true.
 */
package com.jalnevan.tonymolyapp.db.prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import javax.inject.Inject

class AppPreferencesHelper @Inject constructor(
    context: Context
) : PreferencesHelper {
    // Encrypted preferences protected by a keystore-backed master key
    private val mPrefs: SharedPreferences by lazy {
        // Key names are encrypted deterministically with AES256-SIV so lookups by name still work,
        // while values use AES256-GCM.
        EncryptedSharedPreferences.create(
            "tony_key",
            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }

    override fun getCurrentUserId(): String {
        // The non-null default means !! does not throw when no user id was saved; callers get an
        // empty string instead.
        return mPrefs.getString(PREF_KEY_CURRENT_USER_ID, "")!!
    }

    override fun setCurrentUserId(userId: String) {
        mPrefs.edit().putString(PREF_KEY_CURRENT_USER_ID, userId).apply()
    }

    override fun getPassword(): String? {
        return mPrefs.getString(PREF_KEY_PASSWORD, "")!!
    }

    override fun setPassword(value: String) {
        mPrefs.edit().putString(PREF_KEY_PASSWORD, value).apply()
    }

    override fun getDeviceId(): String {
        return mPrefs.getString(PREF_KEY_DEVICE_ID, "").orEmpty()
    }

    override fun setDeviceId(deviceId: String) {
        mPrefs.edit().putString(PREF_KEY_DEVICE_ID, deviceId).apply()
    }

    override fun getAppFirst(): Boolean {
        // A fresh install reports first run until setAppFirst(false) is stored.
        return mPrefs.getBoolean(PREF_KEY_APP_FIRST, true)
    }

    override fun setAppFirst(mode: Boolean) {
        mPrefs.edit().putBoolean(PREF_KEY_APP_FIRST, mode).apply()
    }

    override fun getDeviceToken(): String? {
        // Unlike the user id getter, no !! is applied here; an absent token yields the empty
        // default.
        return mPrefs.getString(PREF_KEY_DEVICE_TOKEN, "")
    }

    override fun setDeviceToken(token: String) {
        mPrefs.edit().putString(PREF_KEY_DEVICE_TOKEN, token).apply()
    }

    override fun getEnablePush(): Boolean {
        return mPrefs.getBoolean(PREF_KEY_ENABLE_PUSH, true)
    }

    override fun setEnablePush(isEnabled: Boolean) {
        mPrefs.edit().putBoolean(PREF_KEY_ENABLE_PUSH, isEnabled).apply()
    }

    companion object {
        private const val PREF_KEY_APP_FIRST = "PREF_KEY_APP_FIRST"
        private const val PREF_KEY_CURRENT_USER_ID = "PREF_KEY_CURRENT_USER_ID"
        private const val PREF_KEY_PASSWORD = "PREF_KEY_PASSWORD"
        private const val PREF_KEY_APP_HOME = "PREF_KEY_APP_HOME"
        private const val PREF_KEY_ENABLE_PUSH = "PREF_KEY_ENABLE_PUSH"
        private const val PREF_KEY_DEVICE_ID = "PREF_KEY_DEVICE_ID"
        private const val PREF_KEY_DEVICE_TOKEN = "PREF_KEY_DEVICE_TOKEN"
    }
}
