/*
 * Each delay ties the server's string to a short translation key, an icon colour and an icon.
 * Instant gets the lightning; Normal and Delayed share the clock and differ only in colour, green
 * versus orange.
 */
package io.channel.plugin.android.enumerate

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.dordavel.channel.plugin.android.R

/** How soon the team answers, as the channel's operation says it; unknown values read as [Normal]. */
enum class ExpectedResponseDelay(
    private val value: String,
    val shortKey: String,
    @ColorRes val iconColorId: Int,
    @DrawableRes val iconId: Int,
) {
    Instant("instant", "ch.expected_response_delay.short.instant", R.color.ch_bgtxt_green_normal, R.drawable.ch_icon_lightning_filled),
    Normal("normal", "ch.expected_response_delay.short.normal", R.color.ch_bgtxt_green_normal, R.drawable.ch_icon_clock),
    Delayed("delayed", "ch.expected_response_delay.short.delayed", R.color.ch_bgtxt_orange_normal, R.drawable.ch_icon_clock);

    companion object {
        /**
         * The match is exact and case-sensitive: "delayed" gives Delayed, while null or "Delayed"
         * gives Normal.
         */
        @JvmStatic
        fun fromValue(value: String?): ExpectedResponseDelay = values().find { it.value == value } ?: Normal
    }
}
