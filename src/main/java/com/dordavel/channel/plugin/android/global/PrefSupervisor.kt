/*
 * Reads plug-in settings from one private SharedPreferences file, which is opened on each call.
 */
package com.dordavel.channel.plugin.android.global

import android.content.Context

/**
 * The plug-in's settings kept on the device.
 */
object PrefSupervisor {
    /**
     * The shared file name; every setting here is read from it.
     */
    private const val PREFERENCES = "ch_plugin_preferences"

    /** Whether a popup rings and vibrates; on unless the user turned it off. */
    @JvmStatic
    fun isEnabledPopupAlarm(context: Context): Boolean =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean("popup_alarm", true)
}
