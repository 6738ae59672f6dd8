/*
 * Change test for enum states that reports true only when the two constants differ.
 */
package io.channel.plugin.android.store.state

object EnumChanged : (Enum<*>, Enum<*>) -> Boolean {
    override fun invoke(p1: Enum<*>, p2: Enum<*>): Boolean {
        return p1 != p2
    }
}
