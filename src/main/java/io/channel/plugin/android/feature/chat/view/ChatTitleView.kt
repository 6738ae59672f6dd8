/*
 * Shows a chat header: avatars, a title, an AI badge and a status line beneath the title. setState
 * fills the avatars, title and badge from a LoadState wrapper. setOperationTimeVisibility
 * separately sets or hides the status line. OperationTime.of reduces the raw operating flags to
 * one variant. That variant is then passed to setOperationTimeVisibility to pick either a
 * translated key, a formatted next-opening time, or hiding.
 */
package io.channel.plugin.android.feature.chat.view

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.isVisible

import com.dordavel.channel.plugin.android.databinding.ChViewChatTitleBinding

import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.enumerate.AwayOption
import io.channel.plugin.android.enumerate.ExpectedResponseDelay
import io.channel.plugin.android.model.entity.ProfileEntity
import io.channel.plugin.android.model.text.TextSpec
import io.channel.plugin.android.store.SettingsStore
import io.channel.plugin.android.util.TimeUtils
import io.channel.plugin.android.view.loadingbox.model.LoadState

internal class ChatTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseView<ChViewChatTitleBinding>(
    context = context,
    attrs = attrs,
    defStyleAttr = defStyleAttr
) {
    /**
     * Display data for one title render; profiles decides whether zero, one or two avatars are
     * shown.
     */
    data class State(
        val profiles: List<ProfileEntity>,
        val title: String?,
        val isAlf: Boolean
    )

    override fun initBinding(): ChViewChatTitleBinding {
        return ChViewChatTitleBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    }

    init {
        // Turned off so child views such as avatars may draw past this view's bounds.
        clipChildren = false
    }

    fun setState(
        loadState: LoadState<State>
    ) {
        // The root view handles the LoadState, and the block receives the State it carries.
        binding.root.setState(loadState) { state ->
            binding.chLayoutChatTitleAvatar.isVisible = true
            binding.chTextChatTitleTitle.setTextSpec(TextSpec.Plain(state.title))
            // Shown again on every render, so a status line hidden through OperationTime.Hidden
            // reappears whenever setState runs after setOperationTimeVisibility.
            binding.chTextChatTitleOperationTime.isVisible = true
            binding.chImageChatTitleAi.isVisible = state.isAlf

            // Two or more profiles use the stacked layout with only the first two; for example
            // five profiles show profiles[0] on top and profiles[1] below.
            if (state.profiles.size > 1) {
                binding.chLayoutChatTitleSingleAvatar.isVisible = false
                binding.chLayoutChatTitleDoubleAvatar.isVisible = true
                binding.chAvatarChatTitleTopAvatar.set(state.profiles[0])
                binding.chAvatarChatTitleBottomAvatar.set(state.profiles[1])
            } else if (state.profiles.size == 1) {
                binding.chLayoutChatTitleDoubleAvatar.isVisible = false
                binding.chLayoutChatTitleSingleAvatar.isVisible = true
                binding.chAvatarChatTitleSingleAvatar.set(state.profiles.first())
            } else {
                // No profiles: the outer container and both inner layouts are hidden.
                binding.chLayoutChatTitleAvatar.isVisible = false
                binding.chLayoutChatTitleSingleAvatar.isVisible = false
                binding.chLayoutChatTitleDoubleAvatar.isVisible = false
            }
        }
    }

    /**
     * Every branch first makes the status text visible, except Hidden, so switching away from
     * Hidden restores it.
     */
    fun setOperationTimeVisibility(operationTime: OperationTime) {
        when (operationTime) {
            is OperationTime.ExpectedResponse -> {
                binding.chTextChatTitleOperationTime.isVisible = true
                binding.chTextChatTitleOperationTime.setTextSpec(
                    TextSpec.Translate(operationTime.expectedResponseDelay.shortKey)
                )
            }
            is OperationTime.NextOperation -> {
                binding.chTextChatTitleOperationTime.isVisible = true
                // The next opening time is rendered as plain text in the stored language, using
                // 12- or 24-hour form per the device setting.
                binding.chTextChatTitleOperationTime.setTextSpec(
                    TextSpec.Plain(
                        TimeUtils.formatOperationTime(
                            context,
                            SettingsStore.get().language.get(),
                            DateFormat.is24HourFormat(context),
                            operationTime.nextOperatingAt
                        )
                    )
                )
            }
            OperationTime.AwayActive -> {
                binding.chTextChatTitleOperationTime.isVisible = true
                binding.chTextChatTitleOperationTime.setTextSpec(
                    TextSpec.Translate("ch.response_status.away_active")
                )
            }
            OperationTime.OutOfOffice -> {
                binding.chTextChatTitleOperationTime.isVisible = true
                binding.chTextChatTitleOperationTime.setTextSpec(
                    TextSpec.Translate("ch.response_status.out_of_office")
                )
            }
            OperationTime.ALF -> {
                binding.chTextChatTitleOperationTime.isVisible = true
                binding.chTextChatTitleOperationTime.setTextSpec(
                    TextSpec.Translate("ch.alf.now_operating")
                )
            }
            OperationTime.Hidden -> {
                binding.chTextChatTitleOperationTime.isVisible = false
            }
        }
    }

    sealed interface OperationTime {
        companion object {
            fun of(
                isMultiOperation: Boolean,
                handling: String?,
                inOperation: Boolean,
                expectedResponseDelay: ExpectedResponseDelay,
                awayOption: AwayOption,
                nextOperatingAt: Long?,
                isAlf: Boolean
            ): OperationTime {
                // Checks run in order and the first match wins. For example, isAlf=false,
                // isMultiOperation=true, handling="followUpMandatory", inOperation=false,
                // nextOperatingAt=1000 skips Hidden because of the exception and skips
                // ExpectedResponse, giving NextOperation(1000).
                return when {
                    isAlf -> ALF
                    // Hidden only when multi-operation has a non-null handling other than
                    // "followUpMandatory"; a null handling falls through to the later checks.
                    isMultiOperation && handling != null && handling != "followUpMandatory" -> Hidden
                    inOperation -> ExpectedResponse(expectedResponseDelay)
                    nextOperatingAt != null -> NextOperation(nextOperatingAt)
                    // Reached only when not operating and no next opening time is known.
                    awayOption == AwayOption.ACTIVE -> AwayActive
                    else -> OutOfOffice
                }
            }
        }

        object Hidden : OperationTime
        data class ExpectedResponse(val expectedResponseDelay: ExpectedResponseDelay) :
            OperationTime

        data class NextOperation(val nextOperatingAt: Long) : OperationTime
        object AwayActive : OperationTime
        object OutOfOffice : OperationTime
        object ALF : OperationTime
    }
}
