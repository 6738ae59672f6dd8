/*
 * Renders the support team's operating status as one of several states: Alf, in operation with an
 * icon or up to three manager avatars, out of operation with a reason, or hidden. State.create
 * turns raw flags into exactly one State by fixed priority, and setState maps that State onto the
 * bound views. Each visible branch of setState turns the root and the in-operation and
 * out-of-operation layouts on or off itself, so the view can be given a new state at any time.
 */
package io.channel.plugin.android.feature.lounge.screens.home.view

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.databinding.ChViewManagerWorkingStateBinding
import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.enumerate.AwayOption
import io.channel.plugin.android.enumerate.ExpectedResponseDelay
import io.channel.plugin.android.extension.translate
import io.channel.plugin.android.model.api.Manager
import io.channel.plugin.android.model.color.ColorSpec
import io.channel.plugin.android.model.entity.ProfileEntity
import io.channel.plugin.android.store.SettingsStore
import io.channel.plugin.android.util.TimeUtils

internal class ManagerWorkingStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseView<ChViewManagerWorkingStateBinding>(context, attrs, defStyleAttr) {

    sealed interface State {
        /**
         * Each out-of-operation case carries the icon that setState shows beside its text.
         */
        sealed class OutOfOperation(
            @DrawableRes val iconResId: Int
        ) : State {
            /**
             * Epoch-style timestamp handed to TimeUtils.formatOperationTime to build the label.
             */
            data class NextOperationTime(
                val nextOperatingAt: Long
            ) : OutOfOperation(
                iconResId = R.drawable.ch_icon_clock
            )
            object AwayActive : OutOfOperation(
                iconResId = R.drawable.ch_icon_chat_error
            )
            object OutOfOffice : OutOfOperation(
                iconResId = R.drawable.ch_icon_chat_error
            )
        }

        /**
         * The delay supplies the short text key, the icon and the icon tint used while in
         * operation.
         */
        sealed class InOperation(
            val expectedResponseDelay: ExpectedResponseDelay,
        ) : State {
            class IconType(
                expectedResponseDelay: ExpectedResponseDelay
            ) : InOperation(
                expectedResponseDelay = expectedResponseDelay
            )

            /**
             * setState draws at most the first three profiles and ignores the rest.
             */
            class ManagersType(
                expectedResponseDelay: ExpectedResponseDelay,
                val managerProfiles: List<ProfileEntity>
            ) : InOperation(
                expectedResponseDelay = expectedResponseDelay
            )
        }

        object Alf : State
        object Hidden : State

        companion object {
            /**
             * Rules are checked in order: useAlf wins over everything, then multi-operation or no
             * new chats hides the view, then inOperation picks the in-operation branch. For
             * example, useAlf = true with isMultiOperation = true still gives Alf.
             */
            fun create(
                shouldShowOperatorProfile: Boolean,
                inOperation: Boolean,
                expectedResponseDelay: ExpectedResponseDelay,
                awayOption: AwayOption,
                nextOperatingAt: Long?,
                operator: List<Manager>,
                useAlf: Boolean,
                isMultiOperation: Boolean,
                allowNewChat: Boolean,
            ): State {
                if(useAlf) {
                    return Alf
                }

                // Only shown for a single operation that accepts new chats
                if(isMultiOperation || !allowNewChat) {
                    return Hidden
                }

                if(inOperation) {
                    // Avatars appear only when operators exist, profile display is on, and the
                    // delay is not Delayed. For example, two managers with
                    // shouldShowOperatorProfile = true but delay Delayed give IconType.
                    return if(operator.isEmpty() || !shouldShowOperatorProfile || expectedResponseDelay == ExpectedResponseDelay.Delayed) {
                        InOperation.IconType(
                            expectedResponseDelay = expectedResponseDelay
                        )
                    } else {
                        InOperation.ManagersType(
                            expectedResponseDelay = expectedResponseDelay,
                            managerProfiles = operator
                        )
                    }
                } else {
                    // A known next operating time takes precedence over awayOption, which is read
                    // only when no time is given.
                    return if(nextOperatingAt != null) {
                        OutOfOperation.NextOperationTime(nextOperatingAt)
                    } else {
                        // This when is an expression with no else, so adding a value to AwayOption
                        // makes it fail to compile until that value is handled here.
                        when(awayOption) {
                            AwayOption.ACTIVE -> OutOfOperation.AwayActive
                            AwayOption.DISABLED -> OutOfOperation.OutOfOffice
                        }
                    }
                }
            }
        }
    }

    override fun initBinding(): ChViewManagerWorkingStateBinding {
        return ChViewManagerWorkingStateBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Views keep their old values between calls, so each branch sets every visibility it relies
     * on, including the root that Hidden turns off.
     */
    fun setState(state: State) {
        when(state) {
            is State.InOperation -> {
                // Turns the root back on in case an earlier Hidden state hid it.
                binding.root.isVisible = true
                binding.chLayoutInOperation.isVisible = true
                binding.chLayoutOutOfOperation.isVisible = false

                binding.chTextExpectedResponseDelay.setTextKey(state.expectedResponseDelay.shortKey)

                when(state) {
                    is State.InOperation.IconType -> {
                        binding.root.isVisible = true
                        binding.chIconInOperationState.isVisible = true

                        binding.chIconInOperationState.setTint(ColorSpec.Semantic(state.expectedResponseDelay.iconColorId))
                        binding.chIconInOperationState.setImageResource(state.expectedResponseDelay.iconId)

                        binding.chLayoutManagerAvatars.isVisible = false
                    }
                    is State.InOperation.ManagersType -> {
                        binding.root.isVisible = true
                        // Avatars take the icon's place in this variant. The tint and image below
                        // are still set on the hidden icon.
                        binding.chIconInOperationState.isVisible = false

                        binding.chIconInOperationState.setTint(ColorSpec.Semantic(state.expectedResponseDelay.iconColorId))
                        binding.chIconInOperationState.setImageResource(state.expectedResponseDelay.iconId)

                        binding.chLayoutManagerAvatars.isVisible = true

                        // The three avatar slots map to list indexes 0 to 2, and a slot with no
                        // profile hides its background. For example, two profiles fill the first
                        // and second slots and hide the third.
                        state.managerProfiles.getOrNull(0)
                            .let { managerProfile ->
                                if(managerProfile == null) {
                                    binding.chBackgroundManagerWorkingStateFirst.isVisible = false
                                } else {
                                    binding.chBackgroundManagerWorkingStateFirst.isVisible = true
                                    binding.chAvatarManagerWorkingStateFirst.set(managerProfile)
                                }
                            }
                        state.managerProfiles.getOrNull(1)
                            .let { managerProfile ->
                                if(managerProfile == null) {
                                    binding.chBackgroundManagerWorkingStateSecond.isVisible = false
                                } else {
                                    binding.chBackgroundManagerWorkingStateSecond.isVisible = true
                                    binding.chAvatarManagerWorkingStateSecond.set(managerProfile)
                                }
                            }
                        state.managerProfiles.getOrNull(2)
                            .let { managerProfile ->
                                if(managerProfile == null) {
                                    binding.chBackgroundManagerWorkingStateThird.isVisible = false
                                } else {
                                    binding.chBackgroundManagerWorkingStateThird.isVisible = true
                                    binding.chAvatarManagerWorkingStateThird.set(managerProfile)
                                }
                            }
                    }
                }
            }
            is State.OutOfOperation -> {
                binding.root.isVisible = true
                binding.chLayoutInOperation.isVisible = false
                binding.chLayoutOutOfOperation.isVisible = true
                // The icon comes from the OutOfOperation subclass: a clock for NextOperationTime,
                // and the error icon for both away cases.
                binding.chIconOutOfOperationState.setImageResource(state.iconResId)
                binding.chTextOutOfOperationState.text = when(state) {
                    is State.OutOfOperation.NextOperationTime -> {
                        // The time is formatted with the app's language setting and the device's
                        // 24-hour preference, so the same timestamp can read differently on
                        // different devices.
                        TimeUtils.formatOperationTime(
                            context = context,
                            language = SettingsStore.get().language.get(),
                            is24HourForm = DateFormat.is24HourFormat(context),
                            timestamp = state.nextOperatingAt
                        )
                    }
                    State.OutOfOperation.AwayActive -> {
                        "ch.response_status.away_active".translate(context)
                    }
                    State.OutOfOperation.OutOfOffice -> {
                        "ch.response_status.out_of_office".translate(context)
                    }
                }
            }
            is State.Alf -> {
                // Alf reuses the in-operation layout with a fixed green lightning icon and a fixed
                // text key, and it hides the avatars.
                binding.root.isVisible = true
                binding.chLayoutInOperation.isVisible = true
                binding.chLayoutOutOfOperation.isVisible = false
                binding.chIconInOperationState.isVisible = true
                binding.chIconInOperationState.setTint(ColorSpec.Semantic(R.color.ch_bgtxt_green_normal))
                binding.chIconInOperationState.setImageResource(R.drawable.ch_icon_lightning_filled)
                binding.chTextExpectedResponseDelay.setTextKey("ch.alf.now_operating")
                binding.chLayoutManagerAvatars.isVisible = false
            }
            is State.Hidden -> {
                // Only the root is hidden, and the child views keep their last content until a
                // later state overwrites them.
                binding.root.isVisible = false
            }
        }
    }
}
