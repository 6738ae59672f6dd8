/*
 * A team, linked by id to its channel operation.
 */
package io.channel.plugin.android.model.api

import io.channel.plugin.android.model.entity.Entity

data class Team(override val id: String, val channelOperationId: String? = null) : Entity
