package com.dordavel.channel.plugin.android.model.rest

import io.channel.plugin.android.model.api.UserChatState

data class UserChat(val id: String, val state: UserChatState?)
