/*
 * Gives each Store subclass one lazily created instance, kept in a map keyed by its class. destroy
 * resets every instance but leaves it in the map, so getInstance keeps returning the same objects.
 */
package io.channel.plugin.android.store.base

import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

internal abstract class Store {
    abstract fun reset()

    companion object {
        private val instances: MutableMap<Class<out Store> , Store> = ConcurrentHashMap()

        @JvmStatic
        fun destroy() {
            synchronized(instances) {
                instances.values.forEach { store -> store.reset() }
            }
        }

        fun <T: Store> getInstance(clazz: Class<T>): T {
            // This check runs without the lock; the check repeated under the lock keeps two
            // threads from both creating an instance.
            if(instances[clazz] == null) {
                synchronized(instances) {
                    if (instances[clazz] == null) {
                        try {
                            // Reflection needs a no-argument constructor, which each subclass here
                            // has.
                            val instance = clazz.newInstance()
                            instances[clazz] = instance
                            return instance
                        } catch (e: InstantiationException) {
                            e.printStackTrace()
                        } catch (e: IllegalAccessException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            return instances[clazz] as T
        }
    }
}
