/*
 * Change test for boolean states that reports true only when the two values differ.
 */
package io.channel.plugin.android.store.state

object BooleanStateChanged : (Boolean, Boolean) -> Boolean {
    override fun invoke(p1: Boolean, p2: Boolean): Boolean {
        return p1 != p2
    }
}
