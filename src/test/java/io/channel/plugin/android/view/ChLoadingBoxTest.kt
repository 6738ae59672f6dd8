/*
 * Checks what ChLoadingBox shows for each state. Before any state is set, nothing is visible, not
 * even the wrapped content. Each ErrorState shows a message chosen by the failure, followed by Try
 * again: 401 and 403 share a text, 422 and 503 each have their own, and any other status or a
 * plain IOException falls back to the generic text. IdleState shows the content and hands its
 * value to a callback.
 */
package io.channel.plugin.android.view

import android.view.ViewGroup
import android.widget.TextView
import com.dordavel.channel.plugin.android.network.RetrofitException
import com.jalnevan.tonymolyapp.AppRun
import io.channel.plugin.android.view.loadingbox.model.ErrorState
import io.channel.plugin.android.view.loadingbox.model.IdleState
import org.junit.Assert.assertEquals
import org.junit.Test
import standin.host.Host
import java.io.IOException

class ChLoadingBoxTest : AppRun() {
    @Test
    fun showsProgressThenTheErrorOfEachFailureThenItsContent() {
        start()
        val box = ChLoadingBox(activity).apply { addView(ChBanner(activity).apply { setDescription("content") }) }
        activity.findViewById<ViewGroup>(android.R.id.content).addView(box)
        // Visible texts in tree order, so each assertion also checks that the message comes before
        // the button.
        val texts = { Host.views(box).filter(Host::shown).filterIsInstance<TextView>().map { it.text.toString() }.toList() }
        assertEquals(emptyList<String>(), texts())
        mapOf(
            RetrofitException(401) to "This channel is not available.",
            RetrofitException(403) to "This channel is not available.",
            RetrofitException(422) to "You have no access to this channel.",
            RetrofitException(503) to "The service is unavailable for a while. Please try again later.",
            RetrofitException(404) to "Something went wrong.",
            IOException() to "Something went wrong.",
        ).forEach { (error, text) ->
            box.setState(ErrorState(error))
            assertEquals(listOf(text, "Try again"), texts())
        }
        var refreshed = false
        box.onErrorRefreshClickListener = { refreshed = true }
        Host.views(box).filterIsInstance<TextView>().first { it.text == "Try again" }.performClick()
        assertEquals(true, refreshed)
        var idle: Int? = null
        // The state's value goes to the callback passed with it, so idle becomes 7.
        box.setState(IdleState(7)) { idle = it }
        assertEquals(listOf("content"), texts())
        assertEquals(7, idle)
    }
}
