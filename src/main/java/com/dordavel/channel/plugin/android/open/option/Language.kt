/*
 * ENGLISH is the only value, so every caller gets the code "en".
 */
package com.dordavel.channel.plugin.android.open.option

/**
 * toString gives the language code sent as Accept-Language.
 */
enum class Language(private val code: String) {
    ENGLISH("en");

    override fun toString(): String = code
}
