/*
 * Single-value observable state held in an atomic reference. An optional change callback decides
 * whether a new value is stored, and set can post it to subscribers. reset restores the default
 * value without posting.
 */
package io.channel.plugin.android.store.state

import java.util.concurrent.atomic.AtomicReference

open class State<E>(private val defaultValue: E) : BaseState<E>() {
    private val data: AtomicReference<E> = AtomicReference(defaultValue)
    private var callback: ((oldbie: E, newbie: E) -> Boolean)? = null

    constructor(defaultValue: E, callback: (oldbie: E, newbie: E) -> Boolean) : this(defaultValue) {
        this.callback = callback
    }

    fun set(data: E) {
        set(data, true)
    }

    fun set(data: E, notify: Boolean) {
        // Stores the value when there is no callback, since the result is then null, or when the
        // callback returns true; for example, an EnumState set to its current constant is skipped.
        if (callback?.invoke(this.data.get(), data) != false) {
            this.data.set(data)
            if (notify) {
                post()
            }
        }
    }

    override fun get(): E {
        return data.get()
    }

    override fun reset() {
        data.set(defaultValue)
    }
}
