/*
 * A Boolean State starting at the given default and tied to BooleanStateChanged.
 */
package io.channel.plugin.android.store.state

class BooleanState(default: Boolean) : State<Boolean>(default, BooleanStateChanged)
