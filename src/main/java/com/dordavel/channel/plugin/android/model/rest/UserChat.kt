package com.dordavel.channel.plugin.android.model.rest

import io.channel.plugin.android.model.api.Bot
import io.channel.plugin.android.model.api.UserChatState
import io.channel.plugin.android.model.api.WorkflowButton

/**
 * A chat of the user: who handles it (a workflow, the AI "alf", an assignee or a team) and the
 * language it is held in.
 */
data class UserChat(
    val id: String,
    val state: UserChatState?,
    val handlingType: String? = null,
    val handling: Handling? = null,
    val assigneeId: String? = null,
    val teamId: String? = null,
    val language: String? = null,
    val updatedAt: Long? = null,
) {
    /** What handles the chat now, and the buttons it offers. */
    data class Handling(val type: String?, val bot: Bot?, val buttons: List<WorkflowButton>?)
}
