/*
 * Wraps the integrated messenger card layout: a container group and a more button, found once by
 * id after inflate builds the root.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R

class ChViewIntegratedMessengerCardBinding private constructor(private val root: View) : ViewBinding {
    /**
     * Typed only as ViewGroup, so the layout may use any group class under this id.
     */
    val chLayoutIntegratedMessengersContainer: ViewGroup = root.findViewById(R.id.ch_layout_integrated_messengers_container)
    val chButtonIntegratedMessengersMore: View = root.findViewById(R.id.ch_button_integrated_messengers_more)

    override fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChViewIntegratedMessengerCardBinding =
            ChViewIntegratedMessengerCardBinding(inflateBinding(inflater, R.layout.ch_view_integrated_messenger_card, parent, attachToRoot))
    }
}
