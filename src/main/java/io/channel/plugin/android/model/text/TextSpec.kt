package io.channel.plugin.android.model.text

sealed class TextSpec {
    data class Plain(val text: String?) : TextSpec()

    data class Translate(val key: String) : TextSpec()
}
