/*
 * String trimming: stripEnd("abc..", ".") gives "abc", and stripEnd("ab  ", null) gives "ab".
 */
package com.dordavel.channel.plugin.android.util.lang

object StringUtils {
    /**
     * The text without the trailing characters in stripChars (whitespace when null); null stays null.
     */
    @JvmStatic
    fun stripEnd(str: String?, stripChars: String?): String? =
        str?.trimEnd { if (stripChars == null) it.isWhitespace() else it in stripChars }
}
