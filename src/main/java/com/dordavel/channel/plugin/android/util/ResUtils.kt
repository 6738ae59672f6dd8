/*
 * Looks up resources for the plug-in's screens. Strings are found by translation key, optionally
 * in a forced language. Dimensions come back as pixel sizes, and colours are resolved through the
 * plug-in's themed context.
 */
package com.dordavel.channel.plugin.android.util

import android.content.Context
import android.content.res.Configuration
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import io.channel.plugin.android.view.base.channelThemed
import androidx.annotation.DimenRes
import com.dordavel.channel.plugin.android.open.option.Language
import java.util.Locale

/**
 * Translations are string resources named by their key, with "." written as "_".
 */
object ResUtils {
    @JvmStatic
    fun getString(context: Context, key: String): String {
        val id = context.resources.getIdentifier(key.replace('.', '_'), "string", context.packageName)
        // getIdentifier returns 0 when no resource matches, so the raw key is shown instead:
        // "ch.unknown" looks up ch_unknown and falls back to "ch.unknown".
        return if (id == 0) key else context.getString(id)
    }

    @JvmStatic
    fun getDimen(context: Context, @DimenRes id: Int): Int = context.resources.getDimensionPixelSize(id)

    @JvmStatic
    fun getUnknown(context: Context): String = getString(context, "ch.unknown")

    /** The colour resolved in the plug-in's appearance (light or dark). */
    @JvmStatic
    @ColorInt
    fun getThemedColor(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context.channelThemed(), id)

    @JvmStatic
    fun getString(context: Context, language: Language?, key: String): String {
        // A null language keeps the device's own locale.
        if (language == null) return getString(context, key)
        // The configuration is copied, so the app's own resources keep their locale.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(Locale(language.toString()))
        // The lookup runs against a context built from the copy; ENGLISH gives Locale("en").
        return getString(context.createConfigurationContext(configuration), key)
    }
}
