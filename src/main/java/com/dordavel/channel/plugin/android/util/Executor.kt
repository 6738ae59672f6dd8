/*
 * Dispatches a link by its LinkType; URL, the only case, opens the parsed Uri in a viewer.
 */
package com.dordavel.channel.plugin.android.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.dordavel.channel.plugin.android.enumerate.LinkType

/**
 * Opens what a message links to with the app that handles it.
 */
object Executor {
    @JvmStatic
    fun executeLinkAction(context: Context, url: String, type: LinkType) {
        when (type) {
            // NEW_TASK lets a context that is not an Activity, such as the application, start the
            // viewer.
            LinkType.URL -> context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
