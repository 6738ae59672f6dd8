package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.activity.base.navigation.GlobalNavigation
import com.dordavel.channel.plugin.android.view.textview.ChTextView
import com.google.android.material.tabs.TabLayout
import io.channel.libs.blurview.BlurView
import io.channel.plugin.android.feature.lounge.screens.home.view.BrandCoverImageView
import io.channel.plugin.android.feature.lounge.screens.home.view.ManagerWorkingStateView
import io.channel.plugin.android.feature.lounge.screens.home.view.MessageInputButton
import io.channel.plugin.android.feature.lounge.screens.home.view.appmessenger.LoungeIntegrationView
import io.channel.plugin.android.presentation.common.message.view.BubbleView
import io.channel.plugin.android.view.base.ChCardView
import io.channel.plugin.android.view.base.ChImageView
import io.channel.plugin.android.view.button.NewChatButton
import io.channel.plugin.android.view.button.OperationTimeView
import io.channel.plugin.android.view.profile.AvatarView

// The lounge's layouts' bindings, one class per layout, as view binding generates them.

abstract class LayoutBinding(private val root: View) : ViewBinding {
    override fun getRoot(): View = root

    protected fun <T : View> v(id: Int): T = root.findViewById(id)
}

class ChViewLoungeNavigationTabBinding(root: View) : LayoutBinding(root) {
    val chViewNavigationBackground: BlurView = v(R.id.ch_view_navigation_background)
    val chNavigationTab: TabLayout = v(R.id.ch_navigation_tab)
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = ChViewLoungeNavigationTabBinding(inflateBinding(inflater, R.layout.ch_view_lounge_navigation_tab, parent, attach))
    }
}

class ChViewLoungeNavigationTabItemBinding(root: View) : LayoutBinding(root) {
    val chImageTabItem: ImageView = v(R.id.ch_image_tab_item)
    val chTextTabItem: ChTextView = v(R.id.ch_text_tab_item)
    val chImageUnread: View = v(R.id.ch_image_unread)
    val chTextAlert: TextView = v(R.id.ch_text_alert)
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = ChViewLoungeNavigationTabItemBinding(inflateBinding(inflater, R.layout.ch_view_lounge_navigation_tab_item, parent, attach))
    }
}

class ChViewChatsScreenLoadingBinding(root: View) : LayoutBinding(root) {
    val chGnbChatsScreenLoading: GlobalNavigation = v(R.id.ch_gnb_chats_screen_loading)
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = ChViewChatsScreenLoadingBinding(inflateBinding(inflater, R.layout.ch_view_chats_screen_loading, parent, attach))
    }
}

class ChHolderChatsBinding(root: View) : LayoutBinding(root) {
    val chViewChats: BubbleView = v(R.id.ch_view_chats)
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = ChHolderChatsBinding(inflateBinding(inflater, R.layout.ch_holder_chats, parent, attach))
    }
}

class ChViewAppWidgetBinding(root: View) : LayoutBinding(root) {
    val chIconAppWidget: ChImageView = v(R.id.ch_icon_app_widget)
    val chLayoutAppWidgetIcon: ChCardView = v(R.id.ch_layout_app_widget_icon)
    val chTextAppWidgetTitle: TextView = v(R.id.ch_text_app_widget_title)
    val chTextAppWidgetDescription: TextView = v(R.id.ch_text_app_widget_description)
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = ChViewAppWidgetBinding(inflateBinding(inflater, R.layout.ch_view_app_widget, parent, attach))
    }
}

class ChViewBrandCoverImageBinding(root: View) : LayoutBinding(root) {
    val chImageBrandCoverImage: ImageView = v(R.id.ch_image_brand_cover_image)
    val chBackgroundBrandCoverGradient: View = v(R.id.ch_background_brand_cover_gradient)
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = ChViewBrandCoverImageBinding(inflateBinding(inflater, R.layout.ch_view_brand_cover_image, parent, attach))
    }
}

class ChViewChannelNameBinding(root: View) : LayoutBinding(root) {
    val chLayoutDefaultType: View = v(R.id.ch_layout_default_type)
    val chLayoutEmptyCoverAreaType: View = v(R.id.ch_layout_empty_cover_area_type)
    val chAvatarDefaultTypeChannelProfile: AvatarView = v(R.id.ch_avatar_default_type_channel_profile)
    val chTextDefaultTypeChannelName: TextView = v(R.id.ch_text_default_type_channel_name)
    val chTextEmptyCoverAreaTypeChannelName: ChTextView = v(R.id.ch_text_empty_cover_area_type_channel_name)
    val chButtonDefaultTypeShowOperationTime: OperationTimeView = v(R.id.ch_button_default_type_show_operation_time)
    val chButtonEmptyCoverAreaTypeShowOperationTime: OperationTimeView = v(R.id.ch_button_empty_cover_area_type_show_operation_time)
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = ChViewChannelNameBinding(inflateBinding(inflater, R.layout.ch_view_channel_name, parent, attach))
    }
}

class ChViewIntegratedMessengerCardBinding(root: View) : LayoutBinding(root) {
    val chLayoutIntegratedMessengersContainer: ViewGroup = v(R.id.ch_layout_integrated_messengers_container)
    val chButtonIntegratedMessengersMore: View = v(R.id.ch_button_integrated_messengers_more)
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = ChViewIntegratedMessengerCardBinding(inflateBinding(inflater, R.layout.ch_view_integrated_messenger_card, parent, attach))
    }
}

internal class ChViewMainChatCardBinding(root: View) : LayoutBinding(root) {
    val chViewMainChat: BubbleView = v(R.id.ch_view_main_chat)
    val chButtonMessageInputView: MessageInputButton = v(R.id.ch_button_message_input_view)
    val chViewMainChatManagerWorkingState: ManagerWorkingStateView = v(R.id.ch_view_main_chat_manager_working_state)
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = ChViewMainChatCardBinding(inflateBinding(inflater, R.layout.ch_view_main_chat_card, parent, attach))
    }
}

class ChViewManagerWorkingStateBinding(root: View) : LayoutBinding(root) {
    val chLayoutInOperation: View = v(R.id.ch_layout_in_operation)
    val chLayoutOutOfOperation: View = v(R.id.ch_layout_out_of_operation)
    val chLayoutManagerAvatars: View = v(R.id.ch_layout_manager_avatars)
    val chBackgroundManagerWorkingStateFirst: View = v(R.id.ch_background_manager_working_state_first)
    val chBackgroundManagerWorkingStateSecond: View = v(R.id.ch_background_manager_working_state_second)
    val chBackgroundManagerWorkingStateThird: View = v(R.id.ch_background_manager_working_state_third)
    val chAvatarManagerWorkingStateFirst: AvatarView = v(R.id.ch_avatar_manager_working_state_first)
    val chAvatarManagerWorkingStateSecond: AvatarView = v(R.id.ch_avatar_manager_working_state_second)
    val chAvatarManagerWorkingStateThird: AvatarView = v(R.id.ch_avatar_manager_working_state_third)
    val chTextExpectedResponseDelay: ChTextView = v(R.id.ch_text_expected_response_delay)
    val chIconInOperationState: ChImageView = v(R.id.ch_icon_in_operation_state)
    val chIconOutOfOperationState: ImageView = v(R.id.ch_icon_out_of_operation_state)
    val chTextOutOfOperationState: TextView = v(R.id.ch_text_out_of_operation_state)
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = ChViewManagerWorkingStateBinding(inflateBinding(inflater, R.layout.ch_view_manager_working_state, parent, attach))
    }
}

class ChViewMessageInputButtonBinding(root: View) : LayoutBinding(root) {
    val chTextButtonStartNewChat: ChTextView = v(R.id.ch_text_button_start_new_chat)
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = ChViewMessageInputButtonBinding(inflateBinding(inflater, R.layout.ch_view_message_input_button, parent, attach))
    }
}

internal class ChViewWelcomeChatCardBinding(root: View) : LayoutBinding(root) {
    val chLayoutWelcomeCardMessage: View = v(R.id.ch_layout_welcome_card_message)
    val chButtonWelcomeCardNewChat: NewChatButton = v(R.id.ch_button_welcome_card_new_chat)
    val chViewWelcomeChat: BubbleView = v(R.id.ch_view_welcome_chat)
    val chViewWelcomeChatManagerWorkingState: ManagerWorkingStateView = v(R.id.ch_view_welcome_chat_manager_working_state)
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = ChViewWelcomeChatCardBinding(inflateBinding(inflater, R.layout.ch_view_welcome_chat_card, parent, attach))
    }
}

class ChDialogBottomSheetAppMessengerBinding(root: View) : LayoutBinding(root) {
    val chViewDialogAppMessengerIntegration: LoungeIntegrationView = v(R.id.ch_view_dialog_app_messenger_integration)
    val chButtonDialogAppMessenger: View = v(R.id.ch_button_dialog_app_messenger)
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ChDialogBottomSheetAppMessengerBinding(inflateBinding(inflater, R.layout.ch_dialog_bottom_sheet_app_messenger, null, false))
    }
}

class ChPluginViewIntegrationAppButtonBinding(root: View) : LayoutBinding(root) {
    val chImageIntegrationMessengerApp: ImageView = v(R.id.ch_image_integration_messenger_app)
    val chImageIntegrationAnotherApp: ImageView = v(R.id.ch_image_integration_another_app)
    val chTextIntegrationAppName: TextView = v(R.id.ch_text_integration_app_name)
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = ChPluginViewIntegrationAppButtonBinding(inflateBinding(inflater, R.layout.ch_plugin_view_integration_app_button, parent, attach))
    }
}

class ChViewHomeScreenLoadingBinding(root: View) : LayoutBinding(root) {
    val chViewHomeScreenLoadingBrandCoverImage: BrandCoverImageView = v(R.id.ch_view_home_screen_loading_brand_cover_image)
    companion object {
        @JvmStatic fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = ChViewHomeScreenLoadingBinding(inflateBinding(inflater, R.layout.ch_view_home_screen_loading, parent, attach))
    }
}
