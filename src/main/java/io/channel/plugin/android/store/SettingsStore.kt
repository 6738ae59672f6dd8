/*
 * Holds the user-facing settings in one shared instance from get(). These are the launcher,
 * translation, sound, default event tracking and popup flags, the language (starting at ENGLISH),
 * and the nullable ChannelButtonOption and BubbleOption values. reset() restores every state to
 * its starting value except showLauncher.
 */
package io.channel.plugin.android.store

import com.dordavel.channel.plugin.android.open.option.ChannelButtonOption
import com.dordavel.channel.plugin.android.open.option.Language
import io.channel.plugin.android.open.option.BubbleOption
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.BooleanState
import io.channel.plugin.android.store.state.EnumState
import io.channel.plugin.android.store.state.State

internal class SettingsStore: Store() {
    companion object {
        @JvmStatic
        fun get(): SettingsStore = getInstance(SettingsStore::class.java)
    }

    /**
     * This flag is left out of reset(), so it keeps its value across a store reset.
     */
    val showLauncher = BooleanState(false)
    val language = EnumState(Language.ENGLISH)
    val showTranslation = BooleanState(true)
    val raiseSoundVibrate = BooleanState(true)
    val trackDefaultEvent = BooleanState(true)
    val hidePopup = BooleanState(false)
    /**
     * Both option states start null and return to null on reset().
     */
    val channelButtonOptionState = State<ChannelButtonOption?>(null)
    val bubbleOptionState = State<BubbleOption?>(null)

    override fun reset() {
        language.reset()
        showTranslation.reset()
        raiseSoundVibrate.reset()
        trackDefaultEvent.reset()
        hidePopup.reset()
        channelButtonOptionState.reset()
        bubbleOptionState.reset()
    }
}
