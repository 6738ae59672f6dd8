/*
 * Keeps the show and hide state shared by popup views. show makes the view visible and stores the
 * item's chat id and alert level, then calls onShow; hide clears both and then calls onHide.
 * Subclasses read these stored values inside their click listeners, so those listeners only act
 * between show and hide.
 */
package io.channel.plugin.android.presentation.feature.popup.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.model.rest.Marketing
import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.enumerate.BindingLifecycle
import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.enumerate.AlertLevel
import io.channel.plugin.android.presentation.common.message.model.MessageContentItem

/**
 * Base popup view that shows a message content item
 */
@SuppressLint("ViewConstructor")
internal abstract class BasePopupView<T: ViewBinding> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
): BaseView<T>(context, attrs, defStyleAttr) {
    /** Set null when hide. */
    protected var chatId: String? = null
    protected var alertLevel: AlertLevel? = null

    override val bindingLifecycle: BindingLifecycle
        get() = BindingLifecycle.VIEW

    /**
     * State is set before onShow runs, so subclass code in onShow can already read chatId and
     * alertLevel.
     */
    fun show(item: MessageContentItem) {
        isVisible = true
        chatId = item.chatId
        alertLevel = item.alertLevel
        onShow(item)
    }

    fun hide() {
        isVisible = false
        chatId = null
        alertLevel = null
        onHide()
    }

    /** Called when view hide */
    protected abstract fun onHide()

    /** Called after set the content */
    protected abstract fun onShow(item: MessageContentItem)

    /**
     * Each listener setter is left to the subclass, which decides which child view triggers it.
     */
    abstract fun setOnPopupClickListener(listener: (String) -> Unit)
    abstract fun setOnActionButtonClickListener(listener: (String, Marketing?, String, Action) -> Unit)
    abstract fun setOnPopupCloseButtonClickListener(listener: (String, AlertLevel?) -> Unit)
}
