/*
 * Holds user actions on plug-in views; closing the popup clears PopupStore's message.
 */
package com.dordavel.channel.plugin.android.action

import io.channel.plugin.android.store.PopupStore

/**
 * What the user does to the plug-in's views.
 */
object UserAction {
    /** Takes the popup message away, so the popup over the app hides. */
    @JvmStatic
    fun closePopUp() {
        PopupStore.get().popupMessage.set(null)
    }
}
