/*
 * Map state of entities keyed by id by default. It refuses to replace an entry when both entities
 * carry update times and their comparison says the new one is older.
 */
package io.channel.plugin.android.store.state

import com.dordavel.channel.plugin.android.model.entity.UpdatableEntity
import com.dordavel.channel.plugin.android.util.CompareUtils

import io.channel.plugin.android.model.entity.Entity

class EntityMapState<E : Entity>(
    callback: (E) -> String = EntityIdSelector
) : MapState<String, E>(callback) {

    override fun canUpdate(oldbie: E, newbie: E): Boolean {
        if (oldbie is UpdatableEntity && newbie is UpdatableEntity) {
            // Allows the update when the comparison gives zero or less; if either entity has no
            // update time, the replacement is always allowed.
            return CompareUtils.compare(oldbie.updatedAt, newbie.updatedAt) <= 0
        }

        return true
    }
}
