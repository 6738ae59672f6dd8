/*
 * Choices for parameters and auto-complete answers, with the value kept as raw JSON.
 */
package io.channel.plugin.android.model.api

import com.google.gson.JsonElement

/**
 * One allowed value of a parameter (or an auto-complete answer): the text shown and the value sent.
 */
data class Choice(val name: String?, val defaultName: String?, val value: JsonElement?) {
    /**
     * JSON null gives null; a primitive gives its text ("a" gives a, 3 gives 3); an array or
     * object gives its JSON, e.g. [1,2].
     */
    val valueAsString: String?
        get() = value?.takeIf { !it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
}
