/*
 * Plays the default notification sound and a single vibration of durationMs at default strength.
 */
package com.dordavel.channel.plugin.android.util

import android.content.Context
import android.media.RingtoneManager
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * Rings the notification sound and vibrates, to tell the user a message has come.
 */
object AlarmCenter {
    @JvmStatic
    fun alarm(context: Context, durationMs: Long) {
        // getRingtone can return null; then no sound plays, but the vibration still runs.
        RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))?.play()
        // No Vibrator service means no vibration; createOneShot needs a duration above zero.
        context.getSystemService(Vibrator::class.java)?.vibrate(VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE))
    }
}
