/*
 * Holds one nullable workflow entry state, null at start and shared through the Store registry,
 * and hands reset off to that state.
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.model.api.WorkflowEntry
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.State
import kotlin.jvm.JvmStatic

internal class WorkflowEntryStore : Store() {
    val workflowEntry = State<WorkflowEntry?> (null)

    override fun reset() {
        workflowEntry.reset()
    }

    companion object {
        @JvmStatic
        fun get() = Store.getInstance(WorkflowEntryStore::class.java)
    }
}
