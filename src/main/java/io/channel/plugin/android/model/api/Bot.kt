/*
 * A bot as message sender, usable both as a keyed entity and a profile.
 */
package io.channel.plugin.android.model.api

import io.channel.plugin.android.model.entity.Entity
import io.channel.plugin.android.model.entity.ProfileEntity

data class Bot(override val id: String, override val name: String? = null, override val avatarUrl: String? = null) : Entity, ProfileEntity
