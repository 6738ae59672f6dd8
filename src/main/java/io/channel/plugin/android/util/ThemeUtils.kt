@file:JvmName("ThemeUtils")

package io.channel.plugin.android.util

import android.content.Context
import android.content.res.Configuration

import io.channel.plugin.android.open.model.Appearance
import io.channel.plugin.android.store.AppearanceStore

/**
 * Check app's custom appearance e.g. [Appearance.LIGHT], [Appearance.DARK] and device's theme.
 */
internal fun isShownInDarkTheme(context: Context) = when (AppearanceStore.getCurrentAppearance()) {
    Appearance.LIGHT -> false
    Appearance.DARK -> true
    // Only SYSTEM depends on the device, and the stored appearance is read again on each call.
    Appearance.SYSTEM -> context.isSystemDarkTheme()
}

/**
 * Check app's custom appearance e.g. [Appearance.LIGHT], [Appearance.DARK] and device's theme.
 */
internal fun isShownInDarkTheme(context: Context, appearance: Appearance) = when (appearance) {
    Appearance.LIGHT -> false
    Appearance.DARK -> true
    Appearance.SYSTEM -> context.isSystemDarkTheme()
}

/**
 * Check current device theme. This method doesn't consider app's custom appearance.
 */
internal fun Context.isSystemDarkTheme(): Boolean {
    // The mask keeps only the night bits, so an undefined night mode counts as light.
    val currentNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    return currentNightMode == Configuration.UI_MODE_NIGHT_YES
}
