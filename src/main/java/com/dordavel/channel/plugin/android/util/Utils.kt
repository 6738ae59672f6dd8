package com.dordavel.channel.plugin.android.util

import android.content.res.Resources

object Utils {
    /** The count as a badge shows it: with [cap], more than 99 is "99+". */
    @JvmStatic
    fun getCount(count: Int, cap: Boolean): String = if (cap && count > 99) "99+" else count.toString()

    @JvmStatic
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}
