/*
 * Checks that the custom Gson from ParseUtils picks the subclass of Action, Trigger and WamEvent
 * from each object's type field and fills its properties. The button test reads a whole list, so
 * each element's nested action goes through the same dispatch.
 */
package io.channel.plugin.android.deserializer

import com.dordavel.channel.plugin.android.util.ParseUtils
import com.google.gson.reflect.TypeToken
import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.api.Button
import io.channel.plugin.android.model.event.Trigger
import io.channel.plugin.android.model.web_view.WamEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AppCommandAdaptersTest {
    private val gson = ParseUtils.getCustomGson()

    private inline fun <reified T> read(json: String): T = gson.fromJson(json, T::class.java)

    @Test
    fun readsEachActionTriggerAndWamEventType() {
        assertEquals(Action.Command("app", "cmd"), read<Action>("""{"type":"command","appId":"app","name":"cmd"}"""))
        assertEquals(Action.Wam("app", "wam"), read<Action>("""{"type":"wam","appId":"app","name":"wam"}"""))
        assertEquals(Action.Web("https://x"), read<Action>("""{"type":"web","url":"https://x"}"""))
        assertEquals(Trigger.Wam("app", "w"), read<Trigger>("""{"type":"wam","appId":"app","name":"w"}"""))
        assertEquals(Trigger.Message("m1"), read<Trigger>("""{"type":"message","messageId":"m1"}"""))
        // Trigger.Manual has no fields, so only its type is checked; the same holds for
        // WamEvent.Command below.
        assertTrue(read<Trigger>("""{"type":"manual"}""") is Trigger.Manual)
        assertEquals(WamEvent.Close("w1"), read<WamEvent>("""{"type":"close","wamId":"w1"}"""))
        // The type name here is onAuthTokenUpdated, and the token is read from accessToken.
        assertEquals(WamEvent.AuthTokenUpdated("t"), read<WamEvent>("""{"type":"onAuthTokenUpdated","accessToken":"t"}"""))
        assertTrue(read<WamEvent>("""{"type":"command","name":"n"}""") is WamEvent.Command)
    }

    @Test
    fun buttonListDeserializerReadsAList() {
        val json = """[{"title":"Go","action":{"type":"web","url":"https://x"}},{"title":"Run","action":{"type":"command","appId":"a","name":"n"}}]"""
        // The anonymous TypeToken subclass keeps the List<Button> element type, which a plain
        // class token would lose to erasure.
        val buttons: List<Button> = gson.fromJson(json, object : TypeToken<List<Button>>() {}.type)
        assertEquals(listOf(Button("Go", Action.Web("https://x")), Button("Run", Action.Command("a", "n"))), buttons)
    }
}
