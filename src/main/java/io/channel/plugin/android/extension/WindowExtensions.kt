/*
 * Adjusts system bars: edge-to-edge drawing on a ComponentActivity styled by the plugin's
 * dark-theme check, and setting or clearing the light-appearance flags on a Window.
 */
@file:JvmName("WindowExtensions")

package io.channel.plugin.android.extension

import android.graphics.Color
import android.view.Window
import android.view.WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
import android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import io.channel.plugin.android.util.isShownInDarkTheme

fun ComponentActivity.enableChannelPluginEdgeToEdge() {
    // Read once, so both bar styles keep this value instead of tracking later theme changes.
    val isShownInDarkTheme = isShownInDarkTheme(this)

    enableEdgeToEdge(
        statusBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT) { isShownInDarkTheme },
        navigationBarStyle = SystemBarStyle.auto(
            lightScrim = Color.argb(230, 255, 255, 255),
            darkScrim = Color.argb(128, 27, 27, 27),
            detectDarkMode = { isShownInDarkTheme },
        ),
    )
}

fun Window.setDarkSystemBarIcons() {
    // Passing 0 as the appearance with the flag as the mask clears that bit, and the call is
    // skipped when the controller is null.
    decorView.windowInsetsController?.setSystemBarsAppearance(0, APPEARANCE_LIGHT_STATUS_BARS)
    decorView.windowInsetsController?.setSystemBarsAppearance(0, APPEARANCE_LIGHT_NAVIGATION_BARS)
}

fun Window.setLightSystemBarIcons() {
    // The appearance and mask both equal the flag, so only that bit is set.
    decorView.windowInsetsController?.setSystemBarsAppearance(
        APPEARANCE_LIGHT_STATUS_BARS,
        APPEARANCE_LIGHT_STATUS_BARS,
    )
    decorView.windowInsetsController?.setSystemBarsAppearance(
        APPEARANCE_LIGHT_NAVIGATION_BARS,
        APPEARANCE_LIGHT_NAVIGATION_BARS,
    )
}
