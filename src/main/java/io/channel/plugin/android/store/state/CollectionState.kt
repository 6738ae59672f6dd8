/*
 * Observable collection state backed by a concurrent queue. addAll appends and set replaces the
 * contents, and both notify subscribers; reset clears without notifying.
 */
package io.channel.plugin.android.store.state

import java.util.concurrent.ConcurrentLinkedQueue

class CollectionState<E> : BaseState<Collection<E>>() {
    private val list: ConcurrentLinkedQueue<E> = ConcurrentLinkedQueue()

    override fun get(): Collection<E> {
        // Returns the live queue rather than a snapshot, so later changes show through.
        return list
    }

    fun addAll(list: Collection<E>) {
        this.list.addAll(list)
        post()
    }

    override fun reset() {
        list.clear()
    }

    fun set(list: Collection<E>) {
        this.list.clear()
        this.list.addAll(list)
        post()
    }
}
