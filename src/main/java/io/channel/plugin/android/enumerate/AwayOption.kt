/*
 * Maps the channel's away setting string to an enum. fromValue needs an exact match, so "Active"
 * or null gives DISABLED.
 */
package io.channel.plugin.android.enumerate

/**
 * How a channel shows itself out of its operating hours: away (ACTIVE) or out of office.
 */
enum class AwayOption(val value: String) {
    ACTIVE("active"),
    DISABLED("disabled");

    companion object {
        /** Anything but "active" is DISABLED. */
        @JvmStatic
        fun fromValue(value: String?): AwayOption = values().firstOrNull { it.value == value } ?: DISABLED
    }
}
