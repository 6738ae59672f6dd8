/*
 * A messenger entry that works as a Contact. Its title is chosen per language, its icon loads
 * through GlideManager, and its action reports the name to a listener.
 */
package com.dordavel.channel.plugin.android.model.rest

import android.widget.ImageView
import com.dordavel.channel.plugin.android.activity.lounge.view.app_messenger.OnIntegrationClickListener
import com.dordavel.channel.plugin.android.manager.GlideManager
import com.dordavel.channel.plugin.android.model.entity.Contact
import com.dordavel.channel.plugin.android.open.option.Language

/**
 * A messenger the channel is reachable on (e.g. "instagram"); [i18n] has its title by language code.
 */
data class AppMessenger(val name: String, val iconUrl: String?, val i18n: Map<String, String>?) : Contact {
    /**
     * Marked transient on the JVM, so serializers that honour that leave the title out; it stays
     * null until setTitle runs.
     */
    @Transient
    override var title: CharSequence? = null

    /**
     * With no i18n map, or no entry for the language's string, the title falls back to name.
     */
    fun setTitle(language: Language): AppMessenger = apply { title = i18n?.get(language.toString()) ?: name }

    override fun setIcon(view: ImageView) {
        GlideManager.with(view.context).load(iconUrl).into(view)
    }

    override fun doAction(listener: OnIntegrationClickListener?) {
        listener?.onMessengerClick(name)
    }
}
