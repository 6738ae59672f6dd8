/*
 * Turns a JSON array into a list of Button. Each element is read with a private Gson that can
 * resolve nested Action values by their type label.
 */
package io.channel.plugin.android.deserializer

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import io.channel.plugin.android.model.api.Button
import java.lang.reflect.Type

class ButtonListDeserializer : JsonDeserializer<List<Button>> {
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapterFactory(AppCommandRuntimeTypeAdapterFactory.createActionAdapterFactory())
        .create()

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): List<Button> = mutableListOf<Button>().also { collector ->
        json.asJsonArray.forEach {
            // An element that is not an object, including null, throws here, while an empty array
            // gives an empty list.
            val button = gson.fromJson(it.asJsonObject, Button::class.java)
            collector.add(button)
        }
    }
}
