/*
 * Gson reads the lower-case names "alert" and "unread" into these two levels.
 */
package io.channel.plugin.android.model.enumerate

import com.google.gson.annotations.SerializedName

/**
 * How a message asks for the user's attention: an alert must be seen in its chat, so closing its
 * popup leaves it unread.
 */
enum class AlertLevel {
    @SerializedName("alert") Alert,
    @SerializedName("unread") Unread,
}
