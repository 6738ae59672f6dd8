/*
 * Shows a phone number as a contact entry with the call icon, and passes the number to a click
 * listener when the entry is tapped.
 */
package com.dordavel.channel.plugin.android.activity.lounge.view.app_messenger.model

import android.widget.ImageView
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.activity.lounge.view.app_messenger.OnIntegrationClickListener
import com.dordavel.channel.plugin.android.model.entity.Contact

/** The channel's phone number, called on click. */
data class PhoneContact(val phoneNumber: String) : Contact {
    override val title: CharSequence get() = phoneNumber

    override fun setIcon(view: ImageView) = view.setImageResource(R.drawable.ch_icon_call)

    override fun doAction(listener: OnIntegrationClickListener?) {
        // A null listener makes the tap do nothing; otherwise the number is passed on unchanged,
        // with no formatting or check.
        listener?.onCallClick(phoneNumber)
    }
}
