/*
 * Binds the messenger bottom-sheet dialog layout and exposes an integration view and a button,
 * both found once under the root.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R
import io.channel.plugin.android.feature.lounge.screens.home.view.appmessenger.LoungeIntegrationView

class ChDialogBottomSheetAppMessengerBinding private constructor(private val root: View) : ViewBinding {
    val chViewDialogAppMessengerIntegration: LoungeIntegrationView = root.findViewById(R.id.ch_view_dialog_app_messenger_integration)
    val chButtonDialogAppMessenger: View = root.findViewById(R.id.ch_button_dialog_app_messenger)

    override fun getRoot(): View = root

    companion object {
        /**
         * Inflates with a null parent, so the root gets no layout params and is not attached to
         * anything; the caller must place it, for example as dialog content.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ChDialogBottomSheetAppMessengerBinding(inflateBinding(inflater, R.layout.ch_dialog_bottom_sheet_app_messenger, null, false))
    }
}
