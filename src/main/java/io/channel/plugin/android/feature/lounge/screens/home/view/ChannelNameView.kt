/*
 * Shows a channel's name header in one of two layouts, chosen by the current Type: a default
 * layout with avatar and name, or an empty-cover-area layout whose name text and button follow a
 * theme Color. On attach, three subscriptions feed the view. Operation-time state and the type
 * each store their value and call resolveTheme to redraw. Operation times are pushed to both
 * layouts' buttons, so whichever layout is visible already has them. resolveTheme switches which
 * layout is visible and copies the stored type and state into it.
 */
package io.channel.plugin.android.feature.lounge.screens.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.databinding.ChViewChannelNameBinding
import com.dordavel.channel.plugin.android.util.ResUtils
import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.enumerate.BindingLifecycle
import io.channel.plugin.android.model.color.ColorSpec
import io.channel.plugin.android.model.entity.ProfileEntity
import io.channel.plugin.android.selector.bindChannelNameViewType
import io.channel.plugin.android.selector.bindDefaultChannelOperationTimes
import io.channel.plugin.android.selector.bindOperationTimeViewState
import io.channel.plugin.android.view.button.OperationTimeView

internal class ChannelNameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseView<ChViewChannelNameBinding>(context, attrs, defStyleAttr) {

    /**
     * Chooses which of the two layouts resolveTheme shows; Default may carry a null profile, in
     * which case the name falls back to the unknown text.
     */
    sealed class Type {

        data class Default(
            val channelProfile: ProfileEntity?
        ) : Type()

        class EmptyCoverArea(
            val channelName: String,
            val themeColor: Color
        ) : Type()
    }

    /**
     * Theme for the empty-cover-area layout. Each entry pairs a text color with the matching color
     * type for the operation-time button, so the two always agree.
     */
    enum class Color(
        val textColorSpec: ColorSpec,
        val operationTimeViewColorType: OperationTimeView.ColorType
    ) {
        AbsoluteBlack(
            textColorSpec = ColorSpec.Semantic(R.color.ch_bgtxt_absolute_black_dark),
            operationTimeViewColorType = OperationTimeView.ColorType.AbsoluteBlack
        ),
        AbsoluteWhite(
            textColorSpec = ColorSpec.Semantic(R.color.ch_bgtxt_absolute_white_dark),
            operationTimeViewColorType = OperationTimeView.ColorType.AbsoluteWhite
        )
    }

    companion object {
        /**
         * Starting type until a real one arrives: a profile whose avatar URL and name are both
         * null, so the default layout shows the unknown-name text.
         */
        private val DefaultType = Type.Default(
            channelProfile = object : ProfileEntity {
                override val avatarUrl: String? = null
                override val name: String? = null
            }
        )
    }

    override val bindingLifecycle: BindingLifecycle
        get() = BindingLifecycle.VIEW

    override fun initBinding(): ChViewChannelNameBinding {
        return ChViewChannelNameBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    }

    /**
     * Last type received from bindChannelNameViewType; resolveTheme reads it, so it has to be
     * assigned before resolveTheme is called.
     */
    private var type: Type = DefaultType

    /**
     * Last operation-time state; it stays ShowingOperationTime until the subscription delivers
     * another.
     */
    private var operationTimeViewState: OperationTimeView.State = OperationTimeView.State.ShowingOperationTime

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Both this callback and the type callback store their value and then redraw, so the
        // visible layout reflects the latest type and state whichever one changes.
        bindOperationTimeViewState { state ->
            operationTimeViewState = state
            resolveTheme()
        }.bind(this)

        bindChannelNameViewType { type ->
            this.type = type
            resolveTheme()
        }.bind(this)

        // Operation times go to both buttons regardless of type, so a later switch of type needs
        // no new push.
        bindDefaultChannelOperationTimes { timezone, operationTimes, holidayRanges ->
            binding.chButtonDefaultTypeShowOperationTime.setOperationTimes(
                timeZone = timezone,
                operationTimes = operationTimes,
                holidayRanges = holidayRanges
            )
            binding.chButtonEmptyCoverAreaTypeShowOperationTime.setOperationTimes(
                timeZone = timezone,
                operationTimes = operationTimes,
                holidayRanges = holidayRanges
            )
        }.bind(this)

        // Renders the stored values right away, so the view is populated even if no subscription
        // has delivered anything yet.
        resolveTheme()
    }

    private fun resolveTheme() {
        // Copying the mutable property into a local lets the branches smart-cast to Default or
        // EmptyCoverArea.
        when (val type = type) {

            is Type.Default -> {
                binding.chLayoutDefaultType.visibility = View.VISIBLE
                binding.chLayoutEmptyCoverAreaType.visibility = View.GONE
                binding.chAvatarDefaultTypeChannelProfile.set(type.channelProfile)
                // A null profile and a profile with a null name both fall back to
                // ResUtils.getUnknown.
                binding.chTextDefaultTypeChannelName.setText(
                    type.channelProfile?.name ?: ResUtils.getUnknown(context)
                )
                // The default layout always uses the Semantic color type; only the
                // empty-cover-area layout takes its color from the theme.
                binding.chButtonDefaultTypeShowOperationTime.setColorType(
                    OperationTimeView.ColorType.Semantic
                )
                binding.chButtonDefaultTypeShowOperationTime.setState(
                    operationTimeViewState
                )
            }

            is Type.EmptyCoverArea -> {
                binding.chLayoutDefaultType.visibility = View.GONE
                binding.chLayoutEmptyCoverAreaType.visibility = View.VISIBLE
                // For example, AbsoluteWhite gives white name text and the AbsoluteWhite button
                // color type.
                binding.chTextEmptyCoverAreaTypeChannelName.setTextColor(
                    type.themeColor.textColorSpec
                )
                binding.chTextEmptyCoverAreaTypeChannelName.setText(type.channelName)
                binding.chButtonEmptyCoverAreaTypeShowOperationTime.setColorType(
                    type.themeColor.operationTimeViewColorType
                )
                binding.chButtonEmptyCoverAreaTypeShowOperationTime.setState(
                    operationTimeViewState
                )
            }
        }
    }
}
