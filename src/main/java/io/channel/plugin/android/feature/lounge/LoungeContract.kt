/*
 * The lounge screen's view and presenter: the presenter fetches lounge data and hands its state to
 * the view, which also shows or hides the constraint error.
 */
package io.channel.plugin.android.feature.lounge

import com.dordavel.channel.plugin.android.model.bundle.LoungeBundleState
import io.channel.plugin.android.base.contract.BasePresenterContract

internal interface LoungeContract {
    interface View {
        fun showConstraintError(show: Boolean)

        fun updateLoungeDataState(state: LoungeBundleState)

        /** The host app's page the lounge opened on (null: none set). */
        fun getPage(): String?
    }

    interface Presenter : BasePresenterContract {
        fun bindFetchLoungeData()

        fun fetchLoungeData()

        fun setUserConstrainted(constrainted: Boolean)
    }
}
