/*
 * Reads a typed Serializable extra from an Intent on any API level.
 */
package io.channel.plugin.android.util

import android.content.Intent
import android.os.Build

import java.io.Serializable

/**
 * A Intent.getSerializableExtra() to provide type inference
 */
internal inline fun <reified T : Serializable> Intent.getSerializableExtraCompat(name: String): T? {
    return when {
        // API 33+ uses the typed overload. Older versions cast the untyped result, giving null on
        // a type mismatch.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getSerializableExtra(name, T::class.java)
        else -> @Suppress("DEPRECATION") (getSerializableExtra(name) as? T)
    }
}
