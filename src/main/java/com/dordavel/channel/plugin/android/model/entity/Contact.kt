/*
 * Contact options expose a nullable title, draw their own icon into an ImageView and act through a
 * listener that may be null.
 */
package com.dordavel.channel.plugin.android.model.entity

import android.widget.ImageView
import com.dordavel.channel.plugin.android.activity.lounge.view.app_messenger.OnIntegrationClickListener

/** A way to reach the channel besides chat: a messenger or the phone. */
interface Contact {
    val title: CharSequence?

    fun setIcon(view: ImageView)

    fun doAction(listener: OnIntegrationClickListener?)
}
