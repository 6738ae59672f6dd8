/*
 * Reports marketing view and click events through Api along one shared path, with a click carrying
 * the opened URL and a view none.
 */
package com.dordavel.channel.plugin.android.action

import com.dordavel.channel.plugin.android.global.Api
import com.dordavel.channel.plugin.android.model.rest.Marketing

/**
 * Tells the server how the user met a marketing message: seen, or clicked (with the link).
 */
object MarketingAction {
    @JvmStatic
    fun sendViewEvent(marketing: Marketing?, chatId: String?) {
        send(marketing, "view", null, chatId)
    }

    @JvmStatic
    fun sendClickEvent(marketing: Marketing?, url: String?, chatId: String?) {
        send(marketing, "click", url, chatId)
    }

    private fun send(marketing: Marketing?, event: String, url: String?, chatId: String?) {
        // Without a marketing object, its type or its id, no event is sent.
        val type = marketing?.type ?: return
        val id = marketing.id ?: return
        Api.sendMarketingEvent(type, id, event, url, chatId).call()
    }
}
