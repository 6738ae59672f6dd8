/*
 * Loads the data behind the lounge screen and hands each result to the view. When the bound fetch
 * event fires, footer categories are requested only if their store is empty, and then
 * fetchLoungeData runs. That method reads the current channel and user from their stores and sets
 * the view to Loading. With a channel, it starts the operations/operators request, the lounge
 * bundle request for the view's current page and a website-URL request. Without a channel, it
 * reports an error. A user-constraint flag is tracked so that the view hears only about changes.
 */
package io.channel.plugin.android.feature.lounge

import com.dordavel.channel.plugin.android.bind.BindAction
import com.dordavel.channel.plugin.android.global.Api
import com.dordavel.channel.plugin.android.model.bundle.LoungeBundleState
import com.dordavel.channel.plugin.android.selector.LoungeSelector

import io.channel.plugin.android.base.presenter.BasePresenter
import io.channel.plugin.android.network.ApiService
import io.channel.plugin.android.store.ChannelStore
import io.channel.plugin.android.store.FooterCategoryStore
import io.channel.plugin.android.store.UserStore
import kotlinx.coroutines.launch

internal class LoungePresenter(
    private val view: LoungeContract.View
) : BasePresenter(), LoungeContract.Presenter {
    
    private var userConstraint: Boolean = false
    
    /**
     * The view is told only when the value changes, so repeated calls with the same value do
     * nothing visible; because the flag starts false, a first call with false shows nothing.
     */
    private fun setUserConstraint(value: Boolean) {
        if (userConstraint != value) {
            view.showConstraintError(value)
        }
        userConstraint = value
    }
    
    override fun bindFetchLoungeData() {
        LoungeSelector.bindFetchEvent {
            if (FooterCategoryStore.get().isEmpty()) {
                presenterScope.launch {
                    ApiService.frontApi.getFooterCategories()
                }
            }
            fetchLoungeData()
        }.bind(this)
    }
    
    override fun fetchLoungeData() {
        val channel = ChannelStore.get().channelState.get()
        val user = UserStore.get().user.get()
        // Null when no user is stored, and passed on as null to the bundle request.
        val chatId = user?.mainChatId
        
        // Loading is set before the channel check, so the no-channel path goes Loading then Error.
        view.updateLoungeDataState(LoungeBundleState.Loading)

        if (channel != null) {
            // Operations & operators
            Api.getOperationsAndOperators(channel.id)
                .call()
                .bind(this)

            // The bundle's state or its error is pushed to the view, replacing the Loading state
            // set above.
            Api.getLoungeBundle(
                channel.id,
                view.getPage(),
                chatId
            ).onError { error ->
                view.updateLoungeDataState(LoungeBundleState.Error(error))
            }.call { state ->
                view.updateLoungeDataState(state)
            }.bind(this, BindAction.FETCH_LOUNGE)

            presenterScope.launch {
                ApiService.documentApi.getWebsiteUrls(channel.id)
            }
        } else {
            // No request is made here: the view gets an Error state wrapping a new
            // NullPointerException.
            view.updateLoungeDataState(LoungeBundleState.Error(NullPointerException()))
        }
    }
    
    override fun setUserConstrainted(constrainted: Boolean) = setUserConstraint(constrainted)
}
