package io.channel.plugin.android.extension

fun <T> T?.orElse(default: T): T = this ?: default

/** The first of the two that is not null. */
fun orElse(value: String?, other: String?): String? = value ?: other
