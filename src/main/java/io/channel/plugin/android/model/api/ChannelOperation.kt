package io.channel.plugin.android.model.api

import io.channel.plugin.android.model.entity.Entity

/**
 * A channel's (or a team's) operating hours: whether it operates now, the expected response delay
 * while it does, the away option and the next opening time while it does not.
 */
data class ChannelOperation(
    override val id: String,
    val defaultOperation: Boolean = false,
    val inOperation: Boolean? = null,
    val expectedResponseDelay: String? = null,
    val awayOption: String? = null,
    val nextOperatingAt: Long? = null,
) : Entity
