/*
 * Wraps Kotlin's compareValues for Java callers: null sorts before any value.
 */
package com.dordavel.channel.plugin.android.util

object CompareUtils {
    /**
     * Orders two nullable values, a missing one first.
     */
    @JvmStatic
    fun <T : Comparable<T>> compare(a: T?, b: T?): Int = compareValues(a, b)
}
