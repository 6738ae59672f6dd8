/*
 * Key selector that maps an entity to its id; it is the default key for entity map states.
 */
package io.channel.plugin.android.store.state

import io.channel.plugin.android.model.entity.Entity

object EntityIdSelector : (Entity) -> String {
    override fun invoke(entity: Entity): String {
        return entity.id
    }
}
