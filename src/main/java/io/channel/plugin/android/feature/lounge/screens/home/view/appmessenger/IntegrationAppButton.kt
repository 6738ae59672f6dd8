/*
 * Button that shows one contact's icon and title and passes taps to the contact's own action along
 * with the current listener. Setting item chooses which of two image views gets the icon,
 * depending on whether the contact is an AppMessenger. On detach, the Glide load on the messenger
 * image is cleared.
 */
package io.channel.plugin.android.feature.lounge.screens.home.view.appmessenger

import android.content.Context
import android.util.AttributeSet

import androidx.core.view.isVisible

import com.dordavel.channel.plugin.android.activity.lounge.view.app_messenger.OnIntegrationClickListener
import com.dordavel.channel.plugin.android.databinding.ChPluginViewIntegrationAppButtonBinding
import com.dordavel.channel.plugin.android.manager.GlideManager
import com.dordavel.channel.plugin.android.model.entity.Contact
import com.dordavel.channel.plugin.android.model.rest.AppMessenger

import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.extension.ifTrue

import android.view.LayoutInflater

internal class IntegrationAppButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseView<ChPluginViewIntegrationAppButtonBinding>(context, attrs, defStyleAttr) {
    override fun initBinding(): ChPluginViewIntegrationAppButtonBinding {
        return ChPluginViewIntegrationAppButtonBinding.inflate(
            LayoutInflater.from(context), this, true
        )
    }

    var item: Contact? = null
        set(value) {
            field = value

            // With a null item neither image view is touched, so an icon shown earlier stays
            // visible while the title is cleared.
            if (value != null) {
                ifTrue(
                    value is AppMessenger,
                    binding.chImageIntegrationMessengerApp,
                    binding.chImageIntegrationAnotherApp
                ).run {
                    isVisible = true
                    value.setIcon(this)
                }
            }

            binding.chTextIntegrationAppName.text = value?.title
        }

    var listener: OnIntegrationClickListener? = null

    init {
        binding.root.setOnClickListener {
            // Does nothing while item is null; listener may still be null when it is passed.
            item?.doAction(listener)
        }
    }

    override fun onDetachedFromWindow() {
        // Cancels any Glide request that targets the messenger image before the view leaves the
        // window.
        GlideManager.with(context).clear(binding.chImageIntegrationMessengerApp)
        super.onDetachedFromWindow()
    }
}
