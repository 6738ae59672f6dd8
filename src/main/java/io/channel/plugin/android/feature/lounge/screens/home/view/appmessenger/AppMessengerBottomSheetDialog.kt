/*
 * Bottom sheet dialog that lists the given contacts in an integration view and closes when its
 * button is tapped. During construction the binding is inflated and added as content, and the
 * listener and items are passed straight to the list view.
 */
package io.channel.plugin.android.feature.lounge.screens.home.view.appmessenger

import android.content.Context
import android.view.LayoutInflater

import com.dordavel.channel.plugin.android.activity.lounge.view.app_messenger.OnIntegrationClickListener
import com.dordavel.channel.plugin.android.databinding.ChDialogBottomSheetAppMessengerBinding
import com.dordavel.channel.plugin.android.model.entity.Contact
import com.dordavel.channel.plugin.android.view.dialog.bottom_sheet.BaseBottomSheetDialog

internal class AppMessengerBottomSheetDialog(
    context: Context,
    listener: OnIntegrationClickListener?,
    items: List<Contact>?
) : BaseBottomSheetDialog(context) {
    private var binding: ChDialogBottomSheetAppMessengerBinding =
        ChDialogBottomSheetAppMessengerBinding.inflate(LayoutInflater.from(context))

    init {
        addContentView(binding.root)

        binding.chViewDialogAppMessengerIntegration.run {
            itemClickListener = listener
            // A null items list becomes an empty list.
            appMessengers = items ?: listOf()
        }
        binding.chButtonDialogAppMessenger.setOnClickListener {
            cancel()
        }
    }
}
