/*
 * Tracks two kinds of bindings, plain and keyed by action, and ends them together with the
 * coroutine scope.
 */
package io.channel.plugin.android.base.presenter

import com.dordavel.channel.plugin.android.bind.BindAction
import com.dordavel.channel.plugin.android.bind.Binder
import io.channel.plugin.android.base.contract.BasePresenterContract
import kotlinx.coroutines.cancel

/**
 * Holds the presenter's bindings until [release]; a binding under a [BindAction] replaces the one
 * bound under it before.
 */
abstract class BasePresenter : BasePresenterContract {
    val presenterScope = PresenterScope()
    private val binders = mutableListOf<Binder>()
    private val actionBinders = mutableMapOf<BindAction, Binder>()

    fun addBinder(binder: Binder, action: BindAction?) {
        // put returns the binder it replaced, which is then unbound: binding X then Y under one
        // action leaves only Y. Binders without an action last until release.
        if (action == null) binders += binder else actionBinders.put(action, binder)?.unbind()
    }

    fun unbind(action: BindAction) {
        actionBinders.remove(action)?.unbind()
    }

    /**
     * False when nothing is bound under the action.
     */
    fun isRunning(action: BindAction): Boolean = actionBinders[action]?.isRunning() == true

    /**
     * Both kinds are unbound before the lists are cleared. The scope is cancelled last, so
     * coroutines started in it afterwards are cancelled at once.
     */
    override fun release() {
        (binders + actionBinders.values).forEach { it.unbind() }
        binders.clear()
        actionBinders.clear()
        presenterScope.cancel()
    }
}
