/*
 * Fills a card with buttons for a list of contacts and, when there are more than three, shows a
 * "more" button that opens the full list in a bottom sheet. The lambda overload wraps three
 * callbacks into one OnIntegrationClickListener and delegates to the listener overload. The
 * listener overload rebuilds the card on every call. The same listener is handed to the inline
 * buttons and to the dialog, so clicks behave the same in both places.
 */
package io.channel.plugin.android.feature.lounge.screens.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.dordavel.channel.plugin.android.activity.lounge.view.app_messenger.LoungeAppButtonView
import com.dordavel.channel.plugin.android.activity.lounge.view.app_messenger.OnIntegrationClickListener
import com.dordavel.channel.plugin.android.databinding.ChViewIntegratedMessengerCardBinding
import com.dordavel.channel.plugin.android.model.entity.Contact
import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.feature.lounge.screens.home.view.appmessenger.AppMessengerBottomSheetDialog

internal class IntegratedMessengersCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseView<ChViewIntegratedMessengerCardBinding>(context, attrs, defStyleAttr) {

    override fun initBinding(): ChViewIntegratedMessengerCardBinding {
        return ChViewIntegratedMessengerCardBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    }

    /**
     * Convenience overload: each lambda receives the link, phone number or messenger name the
     * clicked button reports.
     */
    fun setContacts(
        contacts: List<Contact>,
        onLinkClickListener: ((String?) -> Unit),
        onCallClickListener: ((String) -> Unit),
        onMessengerClickListener: ((String) -> Unit)
    ) {
        setContacts(contacts, object : OnIntegrationClickListener {
            override fun onLinkClick(link: String?) {
                onLinkClickListener.invoke(link)
            }

            override fun onCallClick(number: String) {
                onCallClickListener.invoke(number)
            }

            override fun onMessengerClick(name: String) {
                onMessengerClickListener.invoke(name)
            }
        })
    }

    fun setContacts(contacts: List<Contact>, contactClickListener: OnIntegrationClickListener) {
        // Clears buttons left from an earlier call, so calling setContacts again replaces the
        // contacts instead of stacking duplicates.
        binding.chLayoutIntegratedMessengersContainer.removeAllViews()
        // With more than three contacts only two are shown inline; the full list opens from the "more" button
        val views = contacts.take(if (contacts.size > 3) 2 else contacts.size)
            .map { LoungeAppButtonView(context, it, contactClickListener) }
        views.forEach {
            binding.chLayoutIntegratedMessengersContainer.addView(it)
        }
        // Worked cases: four contacts give two inline buttons with "more" visible; three give all
        // three with "more" hidden; an empty list gives no buttons and "more" hidden.
        if (contacts.size > 3) {
            binding.chButtonIntegratedMessengersMore.visibility = View.VISIBLE
        } else {
            binding.chButtonIntegratedMessengersMore.visibility = View.GONE
        }
        // The click listener is set even when the button is hidden. Each call replaces it, so the
        // dialog always opens with the full list from the latest call, including the contacts
        // already shown inline.
        binding.chButtonIntegratedMessengersMore.setOnClickListener {
            AppMessengerBottomSheetDialog(context, contactClickListener, contacts).show()
        }
    }
}
