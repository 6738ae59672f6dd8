/*
 * Each colour variant pairs a background and a text colour resource; fromString maps a name to a
 * variant.
 */
package com.dordavel.channel.plugin.android.enumerate

import androidx.annotation.ColorRes
import com.dordavel.channel.plugin.android.R

/**
 * A message button's colour variant: its background and text colours.
 */
enum class LinkButtonColor(@ColorRes val background: Int, @ColorRes val text: Int) {
    /**
     * Only GREY uses the primary text colour; every other variant pairs its background with white
     * text.
     */
    GREY(R.color.ch_bg_grey, R.color.ch_txt_primary),
    COBALT(R.color.ch_cobalt, R.color.ch_white),
    GREEN(R.color.ch_green, R.color.ch_white),
    ORANGE(R.color.ch_orange, R.color.ch_white),
    RED(R.color.ch_red, R.color.ch_white);

    /**
     * Matching ignores case, so "cobalt" gives COBALT; an unmatched name such as "blue", or null,
     * gives GREY.
     */
    companion object {
        /** An unknown or missing variant is GREY. */
        @JvmStatic
        fun fromString(value: String?): LinkButtonColor = values().find { it.name.equals(value, ignoreCase = true) } ?: GREY
    }
}
