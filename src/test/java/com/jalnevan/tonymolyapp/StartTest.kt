/*
 * Runs a cold start with a stored user. The app must reach home, and every shop API call must send
 * Basic auth built from the stored id and password. The preferences file on disk must hold neither
 * plain keys nor plain values.
 */
package com.jalnevan.tonymolyapp

import android.content.Context
import android.util.Base64
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class StartTest : AppRun() {
    @Test
    fun startsToHomeWithTheStoredUserOnEveryShopCall() {
        MainApplication.prefs.setCurrentUserId("kim")
        MainApplication.prefs.setPassword("pw")
        start()
        toHome()
        assertEquals(View.VISIBLE, view<View>(R.id.logo_group).visibility)
        val basic = "Basic " + Base64.encodeToString("kim:pw".toByteArray(), Base64.NO_WRAP)
        // Media downloads are left out, so only the config and splash calls remain, and both must
        // carry the header.
        val api = server.requests.filter { !it.path.startsWith("/media/") }
        assertEquals(setOf("/rest/v1/config/app/get", "/api/app/splashImage.do"), api.map { it.path }.toSet())
        api.forEach { assertEquals(basic, it.getHeader("Authorization")) }
        // the preferences reach the disk encrypted with the keystore's key
        val raw = activity.getSharedPreferences("tony_key", Context.MODE_PRIVATE).all
        assertFalse(raw.isEmpty() || "PREF_KEY_CURRENT_USER_ID" in raw || "kim" in raw.values)
    }
}
