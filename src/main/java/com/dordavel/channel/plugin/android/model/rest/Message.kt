package com.dordavel.channel.plugin.android.model.rest

import io.channel.plugin.android.model.api.Button
import io.channel.plugin.android.model.api.MessageMeet
import io.channel.plugin.android.model.entity.Form
import io.channel.plugin.android.model.enumerate.AlertLevel

/**
 * A chat message; options such as "fullScreen" say how its popup shows. language is the one the
 * user wrote it in.
 */
data class Message(
    val id: String,
    val chatId: String?,
    val personType: String?,
    val personId: String?,
    val createdAt: Long,
    val plainText: String?,
    val blocks: List<Block>?,
    val files: List<File>?,
    val webPage: WebPage?,
    val buttons: List<Button>?,
    val form: Form?,
    val meet: MessageMeet?,
    val marketing: Marketing?,
    val alertLevel: AlertLevel?,
    val options: List<String>?,
    val isDeleted: Boolean,
    val language: String? = null,
)
