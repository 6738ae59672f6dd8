package com.dordavel.channel.plugin.android.model.rest

import io.channel.plugin.android.model.api.UserChatState

data class UserChat(
    val id: String,
    val state: UserChatState?,
    val handlingType: String? = null,
    val teamId: String? = null,
    val updatedAt: Long? = null,
)
