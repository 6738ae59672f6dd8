package io.channel.plugin.android.open.option

data class BubbleOption(val position: String? = null)
