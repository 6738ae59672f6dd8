package io.channel.plugin.android.enumerate

/** What a channel out of operation does: [ACTIVE] still takes chats ("active"), else it is away. */
enum class AwayOption {
    ACTIVE,
    DISABLED;

    companion object {
        @JvmStatic
        fun fromValue(value: String?): AwayOption = if (value == "active") ACTIVE else DISABLED
    }
}
