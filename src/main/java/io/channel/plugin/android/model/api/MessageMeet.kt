/*
 * Gson reads the lower-case JSON names into Direction and State; isOutbound and isLive are plain
 * equality checks.
 */
package io.channel.plugin.android.model.api

import com.google.gson.annotations.SerializedName

/**
 * A call held in a chat: who started it (front) and whether it is still going.
 */
data class MessageMeet(val front: Front?, val state: State) {
    /**
     * front itself may be null, and engagedAt may be null even when a front is present.
     */
    data class Front(val direction: Direction, val engagedAt: Long?)

    enum class Direction {
        @SerializedName("inbound") Inbound,
        @SerializedName("outbound") Outbound;

        val isOutbound: Boolean
            get() = this == Outbound
    }

    enum class State {
        @SerializedName("live") Live,
        @SerializedName("ended") Ended;

        val isLive: Boolean
            get() = this == Live
    }
}
