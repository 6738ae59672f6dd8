package io.channel.plugin.android.model.api

data class Channel(val id: String, val name: String?)
