/*
 * Logs errors and info under the ChannelIO tag; a null message is logged as an empty string.
 */
package com.dordavel.channel.plugin.android.util

import android.util.Log

object Logger {
    private const val TAG = "ChannelIO"

    @JvmStatic
    fun e(message: String?) {
        Log.e(TAG, message.orEmpty())
    }

    @JvmStatic
    fun i(message: String?) {
        Log.i(TAG, message.orEmpty())
    }
}
