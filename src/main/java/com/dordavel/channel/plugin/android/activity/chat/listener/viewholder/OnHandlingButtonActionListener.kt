/*
 * Receives a workflow button's click as its id and a possibly null name.
 */
package com.dordavel.channel.plugin.android.activity.chat.listener.viewholder

fun interface OnHandlingButtonActionListener {
    fun onHandlingButtonClick(buttonId: String, buttonName: String?)
}
