/*
 * Helpers for badge counts, dp-to-pixel conversion and send ids. getCount(150, true) gives "99+",
 * while getCount(150, false) gives "150". generateRequestId appends the first 8 hex characters of
 * a random UUID to the time, for example "1700000000000-3f2a9c1b".
 */
package com.dordavel.channel.plugin.android.util

import android.content.Context
import android.content.res.Resources
import java.util.UUID

object Utils {
    /** The count as a badge shows it: with [cap], more than 99 is "99+". */
    @JvmStatic
    fun getCount(count: Int, cap: Boolean): String = if (cap && count > 99) "99+" else count.toString()

    /**
     * Uses the system display's density, so it needs no context but ignores the context's own
     * configuration.
     */
    @JvmStatic
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    /**
     * Uses the given context's density instead.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    /** A send's id, unique on this device: its time and a random part. */
    @JvmStatic
    fun generateRequestId(createdAt: Long): String = "$createdAt-${UUID.randomUUID().toString().take(8)}"
}
