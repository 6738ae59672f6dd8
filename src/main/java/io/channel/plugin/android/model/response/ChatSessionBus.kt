package io.channel.plugin.android.model.response

import com.dordavel.channel.plugin.android.model.rest.Session

/** A session the socket created, changed or [removed]. */
data class ChatSessionBus(val session: Session, val removed: Boolean)
