/*
 * The single call every presenter supports: releasing what it runs.
 */
package io.channel.plugin.android.base.contract

interface BasePresenterContract {
    /** Ends what the presenter runs: its bindings and coroutines. */
    fun release()
}
