/*
 * Callbacks for taps on a link (possibly null), a phone number, or a messenger name.
 */
package com.dordavel.channel.plugin.android.activity.lounge.view.app_messenger

interface OnIntegrationClickListener {
    fun onLinkClick(link: String?)

    fun onCallClick(number: String)

    fun onMessengerClick(name: String)
}
