/*
 * Puts a forced-update version into the server's config and checks the start-up dialog. A newer
 * version gets a dialog that can't be cancelled and whose confirm opens the store URL, and an
 * older version gets no dialog.
 */
package com.jalnevan.tonymolyapp

import android.content.DialogInterface
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import standin.host.Host

class ForceUpdateTest : AppRun() {
    /**
     * Only latestVersion changes between tests, and the update is always forced.
     */
    private fun serverVersion(version: String) = server.set("config/version/android",
        """{"latestVersion": "$version", "isForceUpdate": true, "storeUrl": "market://details?id=com.jalnevan.tonymolyapp"}""")

    @Test
    fun newerForcedVersionAsksToUpdateFromTheStore() {
        serverVersion("1.2.0")
        start()
        Host.runUntil("the dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertFalse(shadowOf(dialog).isCancelable)
        click(dialog, DialogInterface.BUTTON_POSITIVE)
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.jalnevan.tonymolyapp", store.dataString)
    }

    @Test
    fun olderForcedVersionIsNotAnUpdate() {
        // This is below the 1.1.27 that getAppVersion reports, so even a forced update lets the
        // app reach home with no dialog.
        serverVersion("1.0.30")
        start()
        toHome()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }
}
