/*
 * Wraps the manager working state layout. It exposes an in-operation layout and an
 * out-of-operation layout, three numbered avatar slots each with its own background view, and an
 * expected response delay text. It also holds an icon for each state and a text for the
 * out-of-operation state. Every reference is found once from the root built by inflate. Because
 * each reference is non-null, a layout missing any of the thirteen ids fails construction.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.view.textview.ChTextView
import io.channel.plugin.android.view.base.ChImageView
import io.channel.plugin.android.view.profile.AvatarView

class ChViewManagerWorkingStateBinding private constructor(private val root: View) : ViewBinding {
    val chLayoutInOperation: View = root.findViewById(R.id.ch_layout_in_operation)
    val chLayoutOutOfOperation: View = root.findViewById(R.id.ch_layout_out_of_operation)
    val chLayoutManagerAvatars: View = root.findViewById(R.id.ch_layout_manager_avatars)
    /**
     * The first, second and third backgrounds pair by name with the three avatar views that
     * follow.
     */
    val chBackgroundManagerWorkingStateFirst: View = root.findViewById(R.id.ch_background_manager_working_state_first)
    val chBackgroundManagerWorkingStateSecond: View = root.findViewById(R.id.ch_background_manager_working_state_second)
    val chBackgroundManagerWorkingStateThird: View = root.findViewById(R.id.ch_background_manager_working_state_third)
    val chAvatarManagerWorkingStateFirst: AvatarView = root.findViewById(R.id.ch_avatar_manager_working_state_first)
    val chAvatarManagerWorkingStateSecond: AvatarView = root.findViewById(R.id.ch_avatar_manager_working_state_second)
    val chAvatarManagerWorkingStateThird: AvatarView = root.findViewById(R.id.ch_avatar_manager_working_state_third)
    val chTextExpectedResponseDelay: ChTextView = root.findViewById(R.id.ch_text_expected_response_delay)
    /**
     * The in-operation icon is held as a ChImageView, while the out-of-operation icon below is a
     * plain ImageView, so only this one exposes ChImageView members.
     */
    val chIconInOperationState: ChImageView = root.findViewById(R.id.ch_icon_in_operation_state)
    val chIconOutOfOperationState: ImageView = root.findViewById(R.id.ch_icon_out_of_operation_state)
    val chTextOutOfOperationState: TextView = root.findViewById(R.id.ch_text_out_of_operation_state)

    override fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChViewManagerWorkingStateBinding =
            ChViewManagerWorkingStateBinding(inflateBinding(inflater, R.layout.ch_view_manager_working_state, parent, attachToRoot))
    }
}
