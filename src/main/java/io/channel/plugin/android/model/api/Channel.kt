package io.channel.plugin.android.model.api

import io.channel.plugin.android.model.entity.ProfileEntity

/**
 * The cover colour is a "#RRGGBB" string that comes with every cover image.
 */
data class Channel(
    val id: String,
    override val name: String?,
    override val avatarUrl: String? = null,
    val coverImageUrl: String? = null,
    val coverImageColor: String = "#FFFFFF",
    val phoneNumber: String? = null,
    val hideAppMessenger: Boolean? = null,
    val showOperatorProfile: Boolean? = null,
    val welcomeMessage: String? = null,
) : ProfileEntity
