package io.channel.plugin.android.store.state

/**
 * Enum-valued state that ignores a set equal to the current constant, so nothing is stored and
 * subscribers are not notified.
 */
class EnumState<E : Enum<E>>(default: E) : State<E>(default, EnumChanged)
