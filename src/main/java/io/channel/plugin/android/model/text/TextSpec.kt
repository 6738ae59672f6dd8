/*
 * Text given either as is or as a translation key, resolved against a context only when displayed.
 */
package io.channel.plugin.android.model.text

import android.content.Context
import com.dordavel.channel.plugin.android.util.ResUtils

sealed class TextSpec {
    data class Plain(val text: String?) : TextSpec()

    data class Translate(val key: String) : TextSpec()
}

/**
 * Plain may give null; Translate returns whatever ResUtils gives for the key.
 */
fun TextSpec.getText(context: Context): String? = when (this) {
    is TextSpec.Plain -> text
    is TextSpec.Translate -> ResUtils.getString(context, key)
}
