/*
 * Observable keyed store in which a callback derives each value's key. add, set, upsert and the
 * remove methods change a concurrent map and then post the whole map to subscribers. Subclasses
 * can veto replacements through canUpdate, which set bypasses. Without a callback, no value gets a
 * key, so value-based changes leave the map untouched.
 */
package io.channel.plugin.android.store.state

import java.util.concurrent.ConcurrentHashMap

open class MapState<K, V>(
    private val callback: ((V) -> K)? = null
) : BaseState<Map<K, V>>() {
    private var map: ConcurrentHashMap<K, V> = ConcurrentHashMap()

    override fun get(): Map<K, V> {
        return map
    }

    operator fun get(key: K?): V? {
        // ConcurrentHashMap rejects null keys, so a null key returns early instead of being looked
        // up.
        if (key == null) return null
        if (map.containsKey(key)) {
            return map[key]
        }
        return null
    }

    private fun addOperation(collection: Collection<V>, set: Boolean) {
        // Accepted values are gathered first and written in one putAll. Each value is checked
        // against the map, not against earlier items in the same batch, so with two items sharing
        // a key the later accepted one wins.
        val adding = hashMapOf<K, V>()

        collection.forEach { value ->
            val key = callback?.invoke(value)
            if (key != null) {
                val old = get(key)
                if (old == null || set || canUpdate(old, value)) {
                    adding[key] = value
                }
            }
        }
        map.putAll(adding)
    }

    fun add(collection: Collection<V>?) {
        if (collection != null) {
            addOperation(collection, false)
            post()
        }
    }

    protected open fun canUpdate(oldbie: V, newbie: V): Boolean {
        return true
    }

    fun clear() {
        map.clear()
        post()
    }

    fun remove(value: V?): V? {
        if (value == null) return null
        // With no callback or a null key, this returns null without posting.
        val key = callback?.invoke(value) ?: return null
        val removed = map.remove(key)
        // Posts even when nothing was removed, whereas removeByKey posts only on an actual
        // removal.
        post()
        return removed
    }

    fun removeByKey(key: K?) {
        if (key == null) return
        if (map.remove(key) != null) {
            post()
        }
    }

    /**
     * Clears without posting, unlike clear.
     */
    override fun reset() {
        map.clear()
    }

    fun set(collection: Collection<V>?) {
        if (collection != null) {
            val keySet = map.keys
            collection.forEach { value ->
                val key = callback?.invoke(value)
                if (key != null) {
                    keySet.remove(key)
                }
            }
            keySet.forEach { key ->
                map.remove(key)
            }
            // Passing true writes every keyed value regardless of canUpdate.
            addOperation(collection, true)
            post()
        }
    }

    fun upsert(value: V?): Boolean {
        if (value == null) return false
        val key = callback?.invoke(value)
        val old = get(key)
        // A null key makes get return null, but the key check still fails, so this returns false
        // without posting.
        if (key != null && (old == null || canUpdate(old, value))) {
            map[key] = value
            post()
            return true
        }
        return false
    }
}
