/*
 * Selectors that turn ChannelOperationStore's operations into UI state through StoreBinder, so
 * each action runs again when its stores change. Most of them use the default operation, the first
 * one flagged defaultOperation. The welcome chat card also reads the channel and the operators to
 * decide whether a new chat may start and what working state to show.
 */
package io.channel.plugin.android.selector

import com.dordavel.channel.plugin.android.bind.StoreBinder
import com.dordavel.channel.plugin.android.model.rest.UserChat
import com.dordavel.channel.plugin.android.store.binder.Binder1
import io.channel.plugin.android.enumerate.AwayOption
import io.channel.plugin.android.enumerate.ExpectedResponseDelay
import io.channel.plugin.android.feature.lounge.screens.home.view.ManagerWorkingStateView
import io.channel.plugin.android.model.api.ChannelOperation
import io.channel.plugin.android.model.api.HolidayRange
import io.channel.plugin.android.model.api.OperationTime
import io.channel.plugin.android.store.ChannelOperationStore
import io.channel.plugin.android.store.ChannelStore
import io.channel.plugin.android.store.ManagerStore
import io.channel.plugin.android.store.TeamStore
import io.channel.plugin.android.view.button.OperationTimeView

/**
 * Read again on every access, so each binder reads the store's current value.
 */
private val operations get() = ChannelOperationStore.get().channelOperations

/**
 * Null when no operation is flagged. If several are flagged, the map's iteration order decides.
 */
private fun Map<String, ChannelOperation>.default() = values.firstOrNull { it.defaultOperation }

/**
 * Hidden when there is no default operation or when it has no operation times.
 */
fun bindOperationTimeViewState(action: (OperationTimeView.State) -> Unit): StoreBinder = Binder1(operations).bind { ops ->
    action(if (ops.default()?.operationTimes.isNullOrEmpty()) OperationTimeView.State.Hidden else OperationTimeView.State.ShowingOperationTime)
}

fun bindDefaultChannelOperationTimes(action: (String?, List<OperationTime>, List<HolidayRange>) -> Unit): StoreBinder = Binder1(operations).bind { ops ->
    val operation = ops.default()
    // Empty lists stand in for a missing default, so the action gets no nulls for them.
    action(operation?.timeZone, operation?.operationTimes.orEmpty(), operation?.holidayRanges.orEmpty())
}

/** The operation of the chat's team, else the channel's default one. */
fun bindChatOperation(userChat: UserChat, action: (ChannelOperation?) -> Unit): StoreBinder = Binder1(operations).bind { ops ->
    action(TeamStore.get().teams[userChat.teamId]?.channelOperationId?.let { ops[it] } ?: ops.default())
}

/**
 * A new chat can start while the channel operates or its away option is active; otherwise the
 * button counts down to the next opening. Nothing shows of the working state before the
 * operations are loaded.
 */
internal fun bindWelcomeChatCardState(action: (Boolean, Long?, ManagerWorkingStateView.State) -> Unit): StoreBinder = StoreBinder(
    listOf(ChannelStore.get().channelState, operations, ManagerStore.get().operators)
) {
    // Runs when the channel, the operations or the operators change, and reads the operations
    // fresh each time.
    val ops = operations.get()
    val operation = ops.default()
    // No default operation counts as open. For example, inOperation false with awayOption ACTIVE
    // still gives true.
    val enabled = operation == null || operation.inOperation || AwayOption.fromValue(operation.awayOption) == AwayOption.ACTIVE
    // Hidden when there is no default operation. A missing channel still shows the operator
    // profile, since only false turns it off. Multi-operation means more than one operation
    // exists.
    val state = if (operation == null) ManagerWorkingStateView.State.Hidden else ManagerWorkingStateView.State.create(
        shouldShowOperatorProfile = ChannelStore.get().channelState.get()?.showOperatorProfile != false,
        inOperation = operation.inOperation,
        expectedResponseDelay = ExpectedResponseDelay.fromValue(operation.expectedResponseDelay),
        awayOption = AwayOption.fromValue(operation.awayOption),
        nextOperatingAt = operation.nextOperatingAt,
        operator = ManagerStore.get().operators.get().toList(),
        useAlf = false,
        isMultiOperation = ops.size > 1,
        allowNewChat = enabled,
    )
    // nextOperatingAt is passed even when enabled, and is null without an operation.
    action(enabled, operation?.nextOperatingAt, state)
}
