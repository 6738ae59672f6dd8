/*
 * A state that holds a concurrent map, replaced whole by set() and read directly by get().
 */
package io.channel.plugin.android.store.state

import java.util.concurrent.ConcurrentHashMap

/**
 * A map whose keys are given with the values, rather than taken from them.
 */
class KeyMapState<K, V> : BaseState<Map<K, V>>() {
    private val map: ConcurrentHashMap<K, V> = ConcurrentHashMap()

    override fun get(): Map<K, V> = map

    /**
     * Clears the map and then fills it, so readers may briefly see an empty or partial map before
     * post().
     */
    fun set(values: Map<K, V>) {
        map.clear()
        map.putAll(values)
        post()
    }

    /**
     * Empties the map without posting.
     */
    override fun reset() {
        map.clear()
    }
}
