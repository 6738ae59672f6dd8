package com.dordavel.channel.plugin.android.model.rest

/**
 * A language a chat can be held in: its code and its name in that language.
 */
data class Language(val code: String, val name: String)
