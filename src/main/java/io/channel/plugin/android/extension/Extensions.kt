/*
 * Small null and boolean helpers; both ifTrue forms take both branch values already evaluated and
 * only pick one.
 */
package io.channel.plugin.android.extension

fun <T> T?.orElse(default: T): T = this ?: default

/** The first of the two that is not null. */
fun orElse(value: String?, other: String?): String? = value ?: other

fun <T> ifTrue(condition: Boolean, ifTrue: T, ifFalse: T): T = if (condition) ifTrue else ifFalse

/**
 * Without this name the extension would compile to the same static ifTrue(boolean, Object, Object)
 * as the function above, and the two would clash.
 */
@JvmName("ifTrueOf")
fun <T> Boolean.ifTrue(ifTrue: T, ifFalse: T): T = if (this) ifTrue else ifFalse

fun <T> List<T>.plusIfNotNull(item: T?): List<T> = if (item == null) this else this + item
