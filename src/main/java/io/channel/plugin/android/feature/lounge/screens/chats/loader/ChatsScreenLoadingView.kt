/*
 * Chats-screen view shown while loading. It inflates its own layout into itself. Each time it is
 * attached, it sets the navigation bar's title key and adds an exit button. The host sends that
 * bar's button clicks wherever it wants through setOnGlobalNavigationButtonClickListener.
 */
package io.channel.plugin.android.feature.lounge.screens.chats.loader

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.dordavel.channel.plugin.android.activity.base.navigation.GlobalNavigation
import com.dordavel.channel.plugin.android.activity.base.navigation.OnGlobalNavigationButtonClickListener
import com.dordavel.channel.plugin.android.databinding.ChViewChatsScreenLoadingBinding
import io.channel.plugin.android.base.view.BaseView
import kotlin.jvm.JvmOverloads

internal class ChatsScreenLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseView<ChViewChatsScreenLoadingBinding>(context, attrs, defStyleAttr, false) {

    override fun initBinding(): ChViewChatsScreenLoadingBinding {
        val layoutInflater = LayoutInflater.from(context)
        // attachToRoot is true, so the inflated views become children of this view instead of
        // being returned detached.
        return ChViewChatsScreenLoadingBinding.inflate(layoutInflater, this, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Title and button are applied on attach, not at construction, so this runs again on every
        // reattach.
        binding.chGnbChatsScreenLoading.setTitleKey("ch.tab_title.user_chats")
        binding.chGnbChatsScreenLoading.addButton(GlobalNavigation.Button.EXIT)
    }


    /**
     * Routes clicks on the navigation bar's buttons, including the exit button added on attach, to
     * the given listener.
     */
    fun setOnGlobalNavigationButtonClickListener(
        listener: OnGlobalNavigationButtonClickListener
    ) {
        binding.chGnbChatsScreenLoading.setButtonClickListener(listener)
    }
}
