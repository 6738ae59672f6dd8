/*
 * Anything keyed by a string id; managers and bots are stored by it.
 */
package io.channel.plugin.android.model.entity

interface Entity {
    val id: String
}
