package io.channel.plugin.android.model.api

import io.channel.plugin.android.model.entity.ProfileEntity

data class Channel(
    val id: String,
    override val name: String?,
    override val avatarUrl: String? = null,
    val showOperatorProfile: Boolean? = null,
) : ProfileEntity
