/*
 * A text button driven by State: Enabled shows the new chat label, and Disabled dims it and, when
 * a time is known, shows when chats open again.
 */
package io.channel.plugin.android.view.button

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import com.dordavel.channel.plugin.android.util.ResUtils
import com.dordavel.channel.plugin.android.view.textview.ChTextView
import io.channel.plugin.android.store.SettingsStore
import io.channel.plugin.android.util.TimeUtils

/**
 * Starts a new chat; while the channel takes none it is off and tells when it is back.
 */
class NewChatButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ChTextView(context, attrs) {
    sealed interface State {
        object Enabled : State

        /** [countDownTime]: when new chats open again, if known. */
        data class Disabled(val countDownTime: Long?) : State

        companion object {
            /**
             * Any enableSendMessage false gives Disabled, carrying the time or null.
             */
            fun create(enableSendMessage: Boolean, countDownTime: Long?): State = if (enableSendMessage) Enabled else Disabled(countDownTime)
        }
    }

    fun setState(state: State) {
        // Enabled only for State.Enabled.
        isEnabled = state == State.Enabled
        // Disabled shows at 40% opacity.
        alpha = if (isEnabled) 1f else 0.4f
        val time = (state as? State.Disabled)?.countDownTime
        // Disabled without a time keeps the new chat label.
        text = if (time == null) ResUtils.getString(context, "ch.new_chat") else TimeUtils.formatOperationTime(
            context, SettingsStore.get().language.get(), DateFormat.is24HourFormat(context), time
        )
    }
}
