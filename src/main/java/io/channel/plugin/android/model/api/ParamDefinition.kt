/*
 * Parameter definitions and conversion of typed input: the type comes from the raw name, and
 * TypedValue.create turns the text into that type or null.
 */
package io.channel.plugin.android.model.api

import com.google.gson.annotations.SerializedName

/**
 * A command parameter: name is shown and typed, defaultName is the key sent with the call; with
 * autoComplete the app suggests its values.
 */
data class ParamDefinition(
    val id: String,
    val name: String,
    val defaultName: String,
    val required: Boolean,
    @SerializedName("type") private val typeName: String?,
    val choices: List<Choice>?,
    val autoComplete: Boolean = false,
) {
    /**
     * An unknown or missing type name is Unknown.
     */
    val type: Type
        get() = Type.values().firstOrNull { it.key == typeName } ?: Type.Unknown

    /**
     * These names shadow kotlin.Int and kotlin.String inside the class, so kotlin.String is
     * written out in full wherever the built-in type is meant.
     */
    enum class Type(val key: kotlin.String?) { Unknown(null), Int("int"), Float("float"), Bool("bool"), String("string") }

    /**
     * The input converted to its parameter type, or null when it does not convert.
     */
    data class TypedValue<T>(val value: T?) {
        companion object {
            /**
             * Int "12" gives 12 but "1.5" gives null; Bool lowercases first, so "TRUE" gives true
             * and "yes" gives null; String and Unknown keep the text unchanged.
             */
            fun create(type: Type, value: kotlin.String): TypedValue<*> = when (type) {
                Type.Int -> TypedValue(value.toIntOrNull())
                Type.Float -> TypedValue(value.toFloatOrNull())
                Type.Bool -> TypedValue(value.lowercase().toBooleanStrictOrNull())
                Type.String, Type.Unknown -> TypedValue(value)
            }
        }
    }
}
