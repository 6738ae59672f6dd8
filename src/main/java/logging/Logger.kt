/*
 * Wraps android.util.Log with one method per level, and log is simply debug.
 */
package logging

import android.util.Log

object Logger {
    fun log(tag: String, message: String) = debug(tag, message)

    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }
}
