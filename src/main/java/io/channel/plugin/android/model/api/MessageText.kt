package io.channel.plugin.android.model.api

import com.dordavel.channel.plugin.android.model.rest.Message

/**
 * The message as plain text: its own, else its text blocks line by line.
 */
fun Message.getPlainText(): String? = plainText ?: blocks?.mapNotNull { it.value }?.joinToString("\n")
