/*
 * Builds LoungeBundleState values from repository responses. Idle.newInstance merges the
 * chat-related lists from UserChatsRepo with the optional UserChatRepo entries through the private
 * combineResponse helpers, deduplicating by id. Lounge media types and widget installations are
 * taken from LoungeRepo unchanged.
 */
package com.dordavel.channel.plugin.android.model.bundle

import com.dordavel.channel.plugin.android.model.repo.LoungeRepo
import com.dordavel.channel.plugin.android.model.repo.UserChatRepo
import com.dordavel.channel.plugin.android.model.repo.UserChatsRepo
import com.dordavel.channel.plugin.android.model.rest.AppWidgetInstallation
import com.dordavel.channel.plugin.android.model.rest.Message
import com.dordavel.channel.plugin.android.model.rest.Session
import com.dordavel.channel.plugin.android.model.rest.UserChat
import io.channel.plugin.android.model.api.Bot
import io.channel.plugin.android.model.api.Manager

// Appends the optional item and keeps only the first element for each key.
private inline fun <T> combineResponse(
    items: Collection<T>?,
    item: T?,
    keySelector: (T) -> String,
): List<T> {
    // A null list counts as empty, and listOfNotNull drops a null item, so both null yields an
    // empty list.
    val allItems = (items ?: emptyList()) + listOfNotNull(item)
    val seen = HashSet<String>()
    // HashSet.add returns false for a key already seen, so only the first occurrence survives and
    // order is kept; keys a, b, a give a, b. If the single item shares an id with a list entry,
    // the list's version is kept.
    return allItems.filter { element -> seen.add(keySelector(element)) }
}

// Concatenates both collections and keeps only the first element for each key.
private inline fun <T> combineResponse(
    items1: Collection<T>?,
    items2: Collection<T>?,
    keySelector: (T) -> String,
): List<T> {
    // Entries from items1 come first, so they win over items2 entries with the same key.
    val allItems = (items1 ?: emptyList()) + (items2 ?: emptyList())
    val seen = HashSet<String>()
    return allItems.filter { element -> seen.add(keySelector(element)) }
}

sealed interface LoungeBundleState {
    object Loading : LoungeBundleState
    data class Error(val error: Throwable) : LoungeBundleState
    /**
     * Each list is ready for reading; newInstance guarantees that the merged lists hold no two
     * entries with the same id.
     */
    data class Idle(
        val userChats: List<UserChat>,
        val sessions: List<Session>,
        val messages: List<Message>,
        val managers: List<Manager>,
        val bots: List<Bot>,
        val loungeMediaTypes: List<String>,
        val appWidgetInstallations: List<AppWidgetInstallation>,
    ) : LoungeBundleState {
        companion object {
            @JvmStatic
            fun newInstance(
                loungeResponse: LoungeRepo,
                userChatsResponse: UserChatsRepo,
                userChatResponse: UserChatRepo?,
            ): Idle {
                // When userChatResponse is null, each merged list is the UserChatsRepo list with
                // duplicate ids removed.
                return Idle(
                    userChats = combineResponse(
                        userChatsResponse.userChats,
                        userChatResponse?.userChat,
                        { userChat -> userChat.id }
                    ),
                    sessions = combineResponse(
                        userChatsResponse.sessions,
                        userChatResponse?.session,
                        { session -> session.id }
                    ),
                    messages = combineResponse(
                        userChatsResponse.messages,
                        userChatResponse?.message,
                        { message -> message.id }
                    ),
                    managers = combineResponse(
                        userChatsResponse.managers,
                        userChatResponse?.managers,
                        Manager::id
                    ),
                    bots = combineResponse(
                        userChatsResponse.bots,
                        userChatResponse?.bot,
                        Bot::id
                    ),
                    loungeMediaTypes = loungeResponse.loungeMediaTypes,
                    appWidgetInstallations = loungeResponse.appWidgetInstallations,
                )
            }
        }
    }
}
