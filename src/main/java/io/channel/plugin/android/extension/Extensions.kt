package io.channel.plugin.android.extension

fun <T> T?.orElse(default: T): T = this ?: default
