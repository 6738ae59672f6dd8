/*
 * Gives the full-screen popup content layout typed access to its media pager, volume button,
 * sender avatar and name, message text, link text and button row. All of them are found once from
 * the root built by inflate. The binding holds no state beyond these references.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.view.textview.BlockTextView
import io.channel.plugin.android.view.profile.AvatarView

class ChViewFullScreenPopupContentBinding private constructor(private val root: View) : ViewBinding {
    /**
     * A ViewPager2, so its pages come from an adapter that other code attaches; the binding sets
     * none.
     */
    val chPagerFullScreenPopupMedia: ViewPager2 = root.findViewById(R.id.ch_pager_full_screen_popup_media)
    val chButtonFullScreenPopupVolume: ImageView = root.findViewById(R.id.ch_button_full_screen_popup_volume)
    val chAvatarFullScreenPopup: AvatarView = root.findViewById(R.id.ch_avatar_full_screen_popup)
    val chTextFullScreenPopupName: TextView = root.findViewById(R.id.ch_text_full_screen_popup_name)
    val chTextFullScreenPopupMessage: BlockTextView = root.findViewById(R.id.ch_text_full_screen_popup_message)
    val chTextFullScreenPopupLink: TextView = root.findViewById(R.id.ch_text_full_screen_popup_link)
    /**
     * Declared as a LinearLayout: the container that holds the popup's button row.
     */
    val chLayoutFullScreenPopupButtons: LinearLayout = root.findViewById(R.id.ch_layout_full_screen_popup_buttons)

    override fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChViewFullScreenPopupContentBinding =
            ChViewFullScreenPopupContentBinding(inflateBinding(inflater, R.layout.ch_view_full_screen_popup_content, parent, attachToRoot))
    }
}
