/*
 * Builds Gson factories that pick the concrete subclass of Action, Trigger or WamEvent from the
 * JSON "type" field, so polymorphic payloads deserialize into the matching subtype.
 */
package io.channel.plugin.android.deserializer

import com.google.gson.typeadapters.RuntimeTypeAdapterFactory
import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.event.Trigger
import io.channel.plugin.android.model.web_view.WamEvent

object AppCommandRuntimeTypeAdapterFactory {
    /**
     * Passing true as maintainType keeps the "type" field in the object instead of stripping it,
     * and a label with no registered subtype fails with a JsonParseException.
     */
    @JvmStatic
    fun createActionAdapterFactory(): RuntimeTypeAdapterFactory<Action> =
        RuntimeTypeAdapterFactory
            .of(Action::class.java, "type", true)
            .registerSubtype(Action.Command::class.java, "command")
            .registerSubtype(Action.Wam::class.java, "wam")
            .registerSubtype(Action.Web::class.java, "web")

    @JvmStatic
    fun createTriggerAdapterFactory(): RuntimeTypeAdapterFactory<Trigger> =
        RuntimeTypeAdapterFactory
            .of(Trigger::class.java, "type", true)
            .registerSubtype(Trigger.Wam::class.java, "wam")
            .registerSubtype(Trigger.Message::class.java, "message")
            .registerSubtype(Trigger.Manual::class.java, "manual")

    /**
     * Labels match exactly, so "onAuthTokenUpdated" must keep its camel case to map to
     * AuthTokenUpdated.
     */
    @JvmStatic
    fun createWamEventAdapterFactory(): RuntimeTypeAdapterFactory<WamEvent> =
        RuntimeTypeAdapterFactory
            .of(WamEvent::class.java, "type", true)
            .registerSubtype(WamEvent.Command::class.java, "command")
            .registerSubtype(WamEvent.Close::class.java, "close")
            .registerSubtype(WamEvent.AuthTokenUpdated::class.java, "onAuthTokenUpdated")
}
