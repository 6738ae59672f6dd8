/*
 * Serves as the base for app-level tests. Each test gets a fresh test server, started before it
 * and stopped after it, plus helpers to launch the main activity, wait past the splash and shape
 * the splash data.
 */
package com.jalnevan.tonymolyapp

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import com.bumptech.glide.Glide
import com.jalnevan.tonymolyapp.ui.MainActivity
import io.channel.plugin.android.socket.SocketManager
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import standin.host.Host

/** Runs the app from its launcher against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
abstract class AppRun {
    /**
     * This is a field initializer, and JUnit makes a new instance per test, so each test gets its
     * own server.
     */
    val server = StandInServer()
    lateinit var activity: MainActivity

    @Before fun serve() { server.start() }

    /**
     * Disconnects the socket, stops the server and tears down Glide so that nothing carries into
     * the next test.
     */
    @After fun stop() { SocketManager.get().disconnect(); server.stop(); Glide.tearDown() }

    fun start() = (Host.launch().get() as MainActivity).also { activity = it }

    fun click(dialog: AlertDialog, button: Int) {
        dialog.getButton(button).performClick()
        // Idles the main looper so the click's posted work has run before the test asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun <T : View> view(id: Int): T = activity.findViewById(id)

    fun toHome() = Host.runUntil("home") { !view<View>(R.id.splash).isShown }

    fun splashItem(type: String, motion: String = "NONE", file: String = "splash.png") {
        server.set("splash/0/v_file_type", "\"$type\"")
        server.set("splash/0/v_motion_type", "\"$motion\"")
        // \${base} is escaped, so the server receives the literal text ${base} rather than a
        // Kotlin template.
        server.set("splash/0/v_file_path", "\"\${base}/media/$file\"")
    }
}
