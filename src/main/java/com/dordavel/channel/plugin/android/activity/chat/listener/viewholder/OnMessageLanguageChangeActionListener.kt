/*
 * Receives the user's answer to the chat's language suggestion as one Boolean.
 */
package com.dordavel.channel.plugin.android.activity.chat.listener.viewholder

fun interface OnMessageLanguageChangeActionListener {
    /** isConfirm: the suggested language was accepted; false: the user wants to pick another. */
    fun onLanguageChangeClick(isConfirm: Boolean)
}
