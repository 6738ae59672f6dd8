/*
 * Computes what the chat header shows, meaning which profiles, which title and whether it is a
 * bot, and passes them with an operation-time value to action. Binder7 joins seven store values,
 * and the bind lambda reruns this choice from the latest ones. Only the bot and language values
 * are ignored. The lambda reads the mutable userChat field rather than the constructor argument,
 * so setUserChat changes the input of later runs. unbind releases the store binding.
 */
package io.channel.plugin.android.feature.chat.binder

import com.dordavel.channel.plugin.android.bind.Binder
import com.dordavel.channel.plugin.android.bind.StoreBinder
import com.dordavel.channel.plugin.android.model.rest.UserChat
import com.dordavel.channel.plugin.android.open.option.Language
import com.dordavel.channel.plugin.android.store.binder.Binder7
import rx.functions.Action4
import io.channel.plugin.android.enumerate.AwayOption
import io.channel.plugin.android.enumerate.ExpectedResponseDelay
import io.channel.plugin.android.feature.chat.view.ChatTitleView
import io.channel.plugin.android.model.api.Channel
import io.channel.plugin.android.model.api.ChannelOperation
import io.channel.plugin.android.model.api.Manager
import io.channel.plugin.android.model.api.Team
import io.channel.plugin.android.model.entity.ProfileEntity
import io.channel.plugin.android.store.BotStore
import io.channel.plugin.android.store.ChannelOperationStore
import io.channel.plugin.android.store.ChannelStore
import io.channel.plugin.android.store.ManagerStore
import io.channel.plugin.android.store.SettingsStore
import io.channel.plugin.android.store.TeamStore

internal class ChatTitleBinder(
    userChat: UserChat,
    private val action: Action4<List<ProfileEntity>?, String?, Boolean, ChatTitleView.OperationTime>
) : Binder() {

    private val binder: StoreBinder

    private var userChat: UserChat = userChat

    /**
     * Swaps the chat read by the bind lambda, then calls revoke on the store binding.
     */
    fun setUserChat(userChat: UserChat) {
        this.userChat = userChat
        binder.revoke()
    }

    init {
        binder = Binder7(
            ChannelStore.get().channelState,
            ChannelOperationStore.get().channelOperations,
            TeamStore.get().teams,
            ManagerStore.get().managers,
            ManagerStore.get().operators,
            BotStore.get().bots,
            SettingsStore.get().language
        ).bind { channel: Channel?, channelOperations: Map<String, ChannelOperation>, teams: Map<String, Team>, managers: Map<String, Manager>, operators: Collection<Manager>, _, _: Language ->
            val channelOperation = getChannelOperation(channelOperations, teams)
            val isAutomatedChat = this.userChat.handlingType == "alf"
            val isInOperation = channelOperation?.inOperation == true
            // More than one defined operation is passed on to OperationTime.of as its own flag.
            val isDefinedMoreThanOneChannelOperation = channelOperations.size > 1
            val operationTime: ChatTitleView.OperationTime = ChatTitleView.OperationTime.of(
                isDefinedMoreThanOneChannelOperation,
                this.userChat.handling?.type,
                isInOperation,
                ExpectedResponseDelay.fromValue(channelOperation?.expectedResponseDelay),
                AwayOption.fromValue(channelOperation?.awayOption),
                channelOperation?.nextOperatingAt,
                isAutomatedChat
            )
            // Computed separately from operationTime because it gates the two-operator branch
            // below.
            val isDelayed =
                ExpectedResponseDelay.fromValue(channelOperation?.expectedResponseDelay) == ExpectedResponseDelay.Delayed

            // Order of precedence: bot, then assignee, then channel with operator profiles hidden,
            // then two operators, then channel as the fallback.
            if (isAutomatedChat && this.userChat.handling?.bot != null) {
                // bot was checked non-null just above, so listOfNotNull yields a one-element list
                // here.
                this.userChat.handling?.bot.let { bot ->
                    action.call(listOfNotNull(bot), bot?.name, true, operationTime)
                }
            } else {
                if (this.userChat.assigneeId != null) {
                    // An assignee missing from the managers map gives an empty profile list and a
                    // null title.
                    val manager = managers[this.userChat.assigneeId]
                    if (manager?.displayAsChannel == true) {
                        action.call(listOfNotNull(channel), channel?.name, false, operationTime)
                    } else {
                        action.call(listOfNotNull(manager), manager?.name, false, operationTime)
                    }
                } else if (channel?.showOperatorProfile == false) {
                    // channel is smart-cast non-null here, because comparing to false only
                    // succeeds when channel exists.
                    action.call(listOfNotNull(channel), channel.name, false, operationTime)
                } else if (operators.count() >= 2 && isInOperation && !isDelayed) {
                    // The count check guards subList. For example, with three operators, in
                    // operation and not delayed, the first two operators are shown under the
                    // channel's name.
                    action.call(operators.toList().subList(0, 2), channel?.name, false, operationTime)
                } else {
                    action.call(listOfNotNull(channel), channel?.name, false, operationTime)
                }
            }

            // The bind lambda's value must be Unit.
            Unit
        }
    }

    override fun unbind() {
        binder.unbind()
    }

    // The team's own operation wins; otherwise the default operation is used.
    private fun getChannelOperation(
        channelOperations: Map<String, ChannelOperation>,
        teams: Map<String, Team>
    ): ChannelOperation? {
        // A missing teamId, or an id not in teams, skips straight to the default search.
        val team = if (userChat.teamId != null) teams[userChat.teamId] else null

        team?.let {
            val operation = if (team.channelOperationId != null) {
                channelOperations[team.channelOperationId]
            } else null

            // A team whose operation id is absent from the map also falls through to the default.
            if (operation != null) return operation
        }

        // Returns the first default in the map's iteration order, or null when none is marked
        // default.
        for (operation in channelOperations.values) {
            if (operation.defaultOperation) return operation
        }
        return null
    }
}
