package com.dordavel.channel.plugin.android.model.rest

/**
 * A [blocked] user can't chat: the lounge shows the constraint error.
 */
data class User(val id: String, val version: Long, val memberId: String?, val name: String?, val mainChatId: String? = null, val blocked: Boolean = false)
