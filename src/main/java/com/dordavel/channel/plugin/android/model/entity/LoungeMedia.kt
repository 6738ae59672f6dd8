package com.dordavel.channel.plugin.android.model.entity

/** A post of the channel's media account (e.g. Instagram) shown in the lounge. */
data class LoungeMedia(val id: String, val url: String?, val imageUrl: String?)
