/*
 * Each lounge tab carries its icon drawable and the translation key of its description;
 * declaration order sets the ordinal order.
 */
package io.channel.plugin.android.feature.lounge.screens

import androidx.annotation.DrawableRes
import com.dordavel.channel.plugin.android.R

/** The lounge's screens, one tab each. */
internal enum class LoungeScreenType(@DrawableRes val iconDrawableRes: Int, val descriptionTranslationKey: String) {
    Home(R.drawable.ch_icon_home, "ch.tab_title.home"),
    Chats(R.drawable.ch_icon_chats, "ch.tab_title.user_chats"),
}
