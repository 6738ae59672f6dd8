/*
 * Builds one Gson when the object is first used. It has adapter factories for action, trigger and
 * WAM event types, plus a deserializer registered for the exact type List<Button>, so only values
 * declared as that list use ButtonListDeserializer. getCustomGson returns that same instance every
 * time.
 */
package com.dordavel.channel.plugin.android.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import io.channel.plugin.android.deserializer.AppCommandRuntimeTypeAdapterFactory
import io.channel.plugin.android.deserializer.ButtonListDeserializer
import io.channel.plugin.android.model.api.Button

object ParseUtils {
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapterFactory(AppCommandRuntimeTypeAdapterFactory.createActionAdapterFactory())
        .registerTypeAdapterFactory(AppCommandRuntimeTypeAdapterFactory.createTriggerAdapterFactory())
        .registerTypeAdapterFactory(AppCommandRuntimeTypeAdapterFactory.createWamEventAdapterFactory())
        .registerTypeAdapter(object : TypeToken<List<Button>>() {}.type, ButtonListDeserializer())
        .create()

    @JvmStatic
    fun getCustomGson(): Gson = gson
}
