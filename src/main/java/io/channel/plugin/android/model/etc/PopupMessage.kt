package io.channel.plugin.android.model.etc

data class PopupMessage(val priority: Int)
