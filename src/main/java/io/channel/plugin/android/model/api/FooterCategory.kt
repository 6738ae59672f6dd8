/*
 * Raw type names from JSON are matched to the enums on every read, not once at parsing.
 */
package io.channel.plugin.android.model.api

import com.google.gson.annotations.SerializedName

/**
 * What the chat's footer shows for a key: an input with its hint, nothing, or a block with its
 * text and button.
 */
data class FooterCategory(
    val key: String,
    @SerializedName("type") private val typeName: String? = null,
    val footerText: String? = null,
    @SerializedName("buttonType") private val buttonTypeName: String? = null,
) {
    /**
     * values() is scanned on each read: "input" gives Input, while "other" or a missing name gives
     * Unknown.
     */
    val type: FooterCategoryType
        get() = FooterCategoryType.values().firstOrNull { it.key == typeName } ?: FooterCategoryType.Unknown

    /**
     * Unlike type there is no fallback here: an unknown or missing button name gives null.
     */
    val buttonType: FooterButtonType?
        get() = FooterButtonType.values().firstOrNull { it.key == buttonTypeName }

    enum class FooterCategoryType(val key: String?) { Unknown(null), Hidden("hidden"), Input("input"), Blocked("blocked") }

    enum class FooterButtonType(val key: String) { NewChat("newChat"), StartChat("startChat") }
}
