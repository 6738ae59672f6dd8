/*
 * Writes debug lines through a Tagged logger, by default under the app's tag, and error lines,
 * optionally with a throwable's stack trace. log, d and debug all end in one call.
 */
package app.logging

import android.util.Log

object AppLogger {
    private const val TAG = "TonyMoly"

    /**
     * Holds one tag so that repeated lines from one place share it.
     */
    class Tagged(private val tag: String) {
        fun log(message: String) {
            Log.d(tag, message)
        }
    }

    fun tag(tag: String) = Tagged(tag)

    fun log(message: String) = tag(TAG).log(message)

    fun d(message: String) = log(message)

    fun debug(message: String) = log(message)

    fun e(message: String) {
        Log.e(TAG, message)
    }

    fun error(t: Throwable?, message: String) {
        Log.e(TAG, message, t)
    }
}
