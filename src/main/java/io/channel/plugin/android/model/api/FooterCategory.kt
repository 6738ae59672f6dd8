package io.channel.plugin.android.model.api

data class FooterCategory(val key: String)
