/*
 * Checks one call through ApiService against a MockWebServer on the fixed port 18080: the document
 * API path, the headers the client adds (language, the session jwt from GlobalStore, SDK and host
 * app), and what the parsed response changes in DocumentStore and TimeUtils.
 */
package io.channel.plugin.android.network

import androidx.test.core.app.ApplicationProvider
import com.dordavel.channel.plugin.android.ChannelIO
import io.channel.plugin.android.store.DocumentStore
import io.channel.plugin.android.store.GlobalStore
import io.channel.plugin.android.util.TimeUtils
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiServiceTest {
    @Test
    fun sendsTheHeadersAndUpdatesTheStoresFromTheParsedRepo() {
        ChannelIO.initialize(ApplicationProvider.getApplicationContext())
        // Set before the call so that it comes back as the x-session header.
        GlobalStore.get().jwt.set("jwt-1")
        val server = MockWebServer()
        server.enqueue(
            MockResponse()
                .addHeader("Date", "Mon, 01 Jan 2035 00:00:00 GMT")
                .setBody("""{"websiteUrls":["https://shop\\.example/.*"]}""")
        )
        server.start(18080)
        try {
            runBlocking { ApiService.documentApi.getWebsiteUrls("ch-1") }
            val request = server.takeRequest()
            assertEquals("/document/channels/ch-1/website-urls", request.path)
            assertEquals("en", request.getHeader("Accept-Language"))
            assertEquals("jwt-1", request.getHeader("x-session"))
            assertEquals("android/12.10.0", request.getHeader("x-channel-sdk"))
            assertTrue(request.getHeader("x-host-app")!!.startsWith("com.jalnevan.tonymolyapp/"))
            assertTrue(DocumentStore.get().webSiteUrlRegexes.get().single().matches("https://shop.example/item"))
            assertTrue(TimeUtils.getCurrentTimestamp() > System.currentTimeMillis() + 86_400_000L)
        } finally {
            server.shutdown()
        }
    }
}
