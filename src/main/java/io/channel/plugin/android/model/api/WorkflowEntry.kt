/*
 * A workflow entry point, known only by its id.
 */
package io.channel.plugin.android.model.api

data class WorkflowEntry(val id: String)
