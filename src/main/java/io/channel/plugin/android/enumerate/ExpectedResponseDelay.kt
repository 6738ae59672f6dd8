package io.channel.plugin.android.enumerate

/**
 * How soon the channel answers while it operates; shortKey is its translation key.
 */
enum class ExpectedResponseDelay(val value: String, val shortKey: String) {
    Instant("instant", "ch.expected_response_delay.short.instant"),
    Hours("hours", "ch.expected_response_delay.short.hours"),
    Delayed("delayed", "ch.expected_response_delay.short.delayed");

    companion object {
        /** An unknown or missing value is Instant. */
        @JvmStatic
        fun fromValue(value: String?): ExpectedResponseDelay = values().firstOrNull { it.value == value } ?: Instant
    }
}
