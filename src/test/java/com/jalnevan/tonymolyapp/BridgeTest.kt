package com.jalnevan.tonymolyapp

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonParser
import com.jalnevan.tonymolyapp.ui.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import standin.host.Host

/** The page's tonystreet:// URLs as the home web view hands them to its client. */
class BridgeTest : AppRun() {
    /**
     * These are getters, so each use reads the current activity's view and its last evaluated
     * script.
     */
    private val web get() = view<WebView>(R.id.web_view)
    private val js get() = shadowOf(web).lastEvaluatedJavascript

    /**
     * Calls the client directly with a request built by Host, the way the web view would on
     * navigation.
     */
    private fun open(url: String) = web.webViewClient.shouldOverrideUrlLoading(web, Host.request(url))

    private fun home() { start(); toHome() }

    @Test
    fun getAppVersionAnswersAndShareToOpensTheShareSheet() {
        home()
        assertTrue(open("tonystreet://getAppVersion?callbackResult=onVersion"))
        // The function named by callbackResult is called with the version as a quoted string.
        assertEquals("onVersion('1.1.27');", js)
        // The link is URI-encoded so that its own slashes and query survive as a single parameter.
        assertTrue(open("tonystreet://shareTo?link=${Uri.encode(server.base + "/p/1")}"))
        // Idling lets any posted work start the chooser before the test reads it.
        shadowOf(Looper.getMainLooper()).idle()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps an intent whose EXTRA_TEXT is the decoded link.
        assertEquals(server.base + "/p/1", chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun pushFlagIsSetOnItsTopicAndReadBack() {
        home()
        // Going to false and back to true checks both directions of the flag.
        for (on in listOf(false, true)) {
            assertTrue(open("tonystreet://setEnablePush?isEnable=$on"))
            // The flag is kept as membership of the notice topic.
            assertEquals(on, "TONYSTREET_NOTICE" in FirebaseMessaging.getInstance().topics)
            assertTrue(open("tonystreet://isPushEnabled?callbackResult=onPush"))
            // isPushEnabled reads the flag back as a boolean literal in the callback.
            assertEquals("onPush($on);", js)
        }
    }

    @Test
    fun updateUserInfoStoresTheLoginAndSendsTokenDeviceAndFlagToTheShop() {
        home()
        // Push is turned off first, so flagPush in the stored info must be false.
        open("tonystreet://setEnablePush?isEnable=false")
        assertTrue(open("tonystreet://updateUserInfo?loginId=kim"))
        // The info reaches the server asynchronously, keyed by loginId, hence the wait.
        Host.runUntil("the user info stored") { server.state.getAsJsonObject("users")?.has("kim") == true }
        val info = server.state.getAsJsonObject("users").getAsJsonObject("kim")
        // appToken is the messaging token, and osVersion is the device release.
        assertEquals(FirebaseMessaging.getInstance().tokenValue, info["appToken"].asString)
        assertEquals(android.os.Build.VERSION.RELEASE, info["osVersion"].asString)
        assertTrue(info["deviceKind"].asString.isNotEmpty())
        assertFalse(info["flagPush"].asBoolean)
        // The login is also kept locally as the current user.
        assertEquals("kim", MainApplication.prefs.getCurrentUserId())
    }

    @Test
    fun bootToChannelBootsTheMessengerForTheMember() {
        home()
        assertTrue(open("tonystreet://bootToChannel?memberId=m-7"))
        Host.runUntil("the boot request") { server.requests.any { it.path == "/front/boot" } }
        // Reads a clone so that the recorded body itself stays unread.
        val body = server.requests.first { it.path == "/front/boot" }.body.clone().readUtf8()
        assertEquals("m-7", JsonParser.parseString(body).asJsonObject["memberId"].asString)
    }

    @Test
    fun scanBarcodeQrShowsTheSmartScanWhoseCloseLinkHidesItsInformation() {
        home()
        // Barcode is on and QR is off, and the scan overlay appears once the main looper runs.
        assertTrue(open("tonystreet://scanToBarcodeQr?isBarcodeEnabled=true&isQrCodeEnabled=false"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(view<View>(R.id.smart_scan_container).isShown)
        val info = view<WebView>(R.id.information_web_view)
        // The overlay's information web view has its own client, which consumes the close command
        // and hides that view.
        assertTrue(info.webViewClient.shouldOverrideUrlLoading(info, Host.request("tonystreet://closeToSmartScanPopup")))
        assertEquals(View.GONE, info.visibility)
    }

    @Test
    fun redirectAndCallbackRunOnceForTheHandlingCommandAndUnknownCommandsAreConsumed() {
        home()
        val seen = mutableListOf<String>()
        // This WebView only records what the client loads or evaluates, which shows that the
        // client acts on the view it is given, not on the home one.
        val page = object : WebView(activity) {
            override fun loadUrl(url: String) { seen += url }
            override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) { seen += script }
        }
        val cart = Uri.encode(server.base + "/cart")
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(page, Host.request("tonystreet://isPushEnabled?callbackResult=onPush&callbackFunc=done")))
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(page, Host.request("tonystreet://noSuchCommand?redirectUrl=$cart&callbackFunc=done")))
        // A known command runs its callbackResult and then callbackFunc. An unknown one is still
        // consumed: it loads its redirectUrl and then runs callbackFunc, each exactly once.
        assertEquals(listOf("onPush(true);", "done();", server.base + "/cart", "done();"), seen)
    }

    @Test
    fun notificationsAreAskedAfterTheSplashAndEveryStartResetsTheBadge() {
        val run = Host.launch()
        activity = run.get() as MainActivity
        // No permission is requested while the splash is up.
        assertNull(shadowOf(activity).lastRequestedPermission)
        toHome()
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(activity).lastRequestedPermission.requestedPermissions)
        // A full stop and restart makes a second start.
        run.pause().stop().restart().resume()
        val resets = shadowOf(activity.application).broadcastIntents.filter { it.action == "android.intent.action.BADGE_COUNT_UPDATE" }
        // There is one badge reset per start and the last carries zero. The -1 default makes a
        // missing extra fail.
        assertEquals(2, resets.size)
        assertEquals(0, resets[1].getIntExtra("badge_count", -1))
    }
}
