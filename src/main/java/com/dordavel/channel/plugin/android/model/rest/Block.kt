package com.dordavel.channel.plugin.android.model.rest

/**
 * One piece of a message's rich text, e.g. type "text" with its value.
 */
data class Block(val type: String?, val value: String?)
