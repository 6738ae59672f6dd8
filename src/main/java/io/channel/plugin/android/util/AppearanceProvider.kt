/*
 * Reports the current appearance as "dark" or "light", recomputed on each read.
 */
package io.channel.plugin.android.util

import android.content.Context

internal class AppearanceProvider(
    private val context: Context
) {

    val appearance: String
        get() {
            // A SYSTEM setting follows the device night mode.
            return if (isShownInDarkTheme(context)) {
                "dark"
            } else {
                "light"
            }
        }
}
