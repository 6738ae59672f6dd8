/*
 * Binds an integration app button layout: two image views and an app-name text.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R

class ChPluginViewIntegrationAppButtonBinding private constructor(private val root: View) : ViewBinding {
    /**
     * Both images are exposed and the binding sets neither, so which one shows is up to the
     * caller.
     */
    val chImageIntegrationMessengerApp: ImageView = root.findViewById(R.id.ch_image_integration_messenger_app)
    val chImageIntegrationAnotherApp: ImageView = root.findViewById(R.id.ch_image_integration_another_app)
    val chTextIntegrationAppName: TextView = root.findViewById(R.id.ch_text_integration_app_name)

    override fun getRoot(): View = root

    companion object {
        /**
         * With a parent but attachToRoot false, the parent only provides layout params and the
         * caller must add the root itself.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChPluginViewIntegrationAppButtonBinding =
            ChPluginViewIntegrationAppButtonBinding(inflateBinding(inflater, R.layout.ch_plugin_view_integration_app_button, parent, attachToRoot))
    }
}
