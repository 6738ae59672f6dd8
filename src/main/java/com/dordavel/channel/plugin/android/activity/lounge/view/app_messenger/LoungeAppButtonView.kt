/*
 * Wraps an IntegrationAppButton for one contact in a frame whose zero width and weight of 1 give
 * every button in a horizontal LinearLayout an equal share, e.g. a quarter each for four contacts.
 */
package com.dordavel.channel.plugin.android.activity.lounge.view.app_messenger

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.dordavel.channel.plugin.android.model.entity.Contact
import io.channel.plugin.android.feature.lounge.screens.home.view.appmessenger.IntegrationAppButton

/** A contact's button in the lounge's messengers card, one of a row that share its width. */
@SuppressLint("ViewConstructor")
class LoungeAppButtonView(context: Context, contact: Contact, listener: OnIntegrationClickListener) : FrameLayout(context) {
    init {
        layoutParams = LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        // The inner button keeps its own size and sits centered in its share, so spare width
        // splits evenly on both sides.
        addView(IntegrationAppButton(context).also { it.listener = listener; it.item = contact }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
    }
}
