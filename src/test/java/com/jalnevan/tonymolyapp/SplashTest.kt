/*
 * Covers each splash variant (still image, slide, zoom and video) and the fallbacks, each ending
 * with the handover to home. Each variant is chosen with splashItem before start(), and toHome()
 * waits for the splash to finish. The video tests also cover caching into filesDir, a download cut
 * off mid-body, and destroying the screen while the download runs. crashesDuring captures
 * exceptions left uncaught on any thread, which would otherwise not fail the test.
 */
package com.jalnevan.tonymolyapp

import android.graphics.Matrix
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import androidx.core.content.ContextCompat
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy
import okio.Buffer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import standin.host.Host
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

class SplashTest : AppRun() {
    private val image get() = view<ImageView>(R.id.img_splash)

    @Test
    fun stillImageFadesInThenLogoAndHomeShow() {
        start()
        Host.runUntil("the image") { image.drawable != null }
        // A still image is stretched to fill the view in both dimensions.
        assertEquals(ImageView.ScaleType.FIT_XY, image.scaleType)
        // The logo group starts hidden and is shown only after the image has appeared.
        assertEquals(View.GONE, view<View>(R.id.logo_group).visibility)
        Host.runUntil("the logo") { view<View>(R.id.logo_group).visibility == View.VISIBLE }
        assertTrue(view<View>(R.id.splash).isShown)
        toHome()
    }

    @Test
    fun slidePansAcrossTheImageScaledToTheViewHeight() {
        splashItem("IMG", "SLIDE")
        start()
        toHome()
        // After toHome the pan has ended. The image is scaled uniformly to the view height and
        // shifted so its right edge meets the view's. For example, a view 400 wide and 1000 tall
        // with a 400x500 drawable gives scale 2, a scaled width of 800 and a translation of 400 -
        // 800 = -400.
        val m = FloatArray(9).also { image.imageMatrix.getValues(it) }
        val scale = image.height.toFloat() / image.drawable.intrinsicHeight
        assertEquals(ImageView.ScaleType.MATRIX, image.scaleType)
        assertEquals(scale, m[Matrix.MSCALE_X], 1e-4f)
        // A tolerance of half a pixel allows for rounding in the matrix.
        assertEquals(image.width - image.drawable.intrinsicWidth * scale, m[Matrix.MTRANS_X], 0.5f)
    }

    @Test
    fun zoomInEndsAtOneAndAHalf() {
        // Lower-case type and effect names are accepted as well as the upper-case ones used
        // elsewhere.
        splashItem("img", "in")
        start()
        toHome()
        assertEquals(1.5f, image.scaleX)
        assertEquals(1.5f, image.scaleY)
    }

    @Test
    fun videoIsDownloadedCachedAndPlayedUntilItEnds() {
        splashItem("VIDEO", file = "intro.mp4")
        start()
        val video = view<VideoView>(R.id.video_view)
        Host.runUntil("the video") { video.isShown }
        // The video must be cached byte for byte in filesDir under its file name and played from
        // that local file URI.
        val cached = File(activity.filesDir, "intro.mp4")
        assertArrayEquals(File(server.dir, "media/intro.mp4").readBytes(), cached.readBytes())
        assertEquals(Uri.fromFile(cached).toString(), shadowOf(video).videoURIString)
        assertEquals(View.VISIBLE, view<View>(R.id.splash).visibility)
        // Firing completion by hand ends playback, which lets toHome proceed; until then the
        // splash stays visible.
        shadowOf(video).onCompletionListener.onCompletion(null)
        toHome()
    }

    /** What the app's threads let fall uncaught (a crash on a device) while [block] runs. */
    private fun crashesDuring(block: () -> Unit): List<Throwable> {
        // A thread-safe list, since the handler may add to it from background threads.
        val crashes = CopyOnWriteArrayList<Throwable>()
        val before = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        // The previous handler is restored even if block throws, so a failing test does not leave
        // the capture installed for later tests.
        try { block() } finally { Thread.setDefaultUncaughtExceptionHandler(before) }
        return crashes
    }

    @Test
    fun videoThatCannotBeReadOrPlayedGivesWayToTheFallbackAndHome() {
        splashItem("VIDEO", file = "intro.mp4")
        val app = RuntimeEnvironment.getApplication()
        val cached = Uri.fromFile(File(app.filesDir, "intro.mp4"))
        // The cached file's metadata read throws, and the onError call below simulates a playback
        // failure; neither may crash the app, and the fallback view must end fully opaque.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(app, cached), IllegalArgumentException("unreadable"))
        assertEquals(emptyList<Throwable>(), crashesDuring {
            start()
            val video = view<VideoView>(R.id.video_view)
            Host.runUntil("the video") { video.isShown }
            shadowOf(video).onErrorListener.onError(MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
            toHome()
        })
        assertEquals(1f, view<View>(R.id.fallback_view).alpha)
    }

    @Test
    fun videoDownloadCutOffIsNotCached() {
        splashItem("VIDEO", file = "intro.mp4")
        val body = Buffer().write(File(server.dir, "media/intro.mp4").readBytes())
        // The body is sent in 1024-byte chunks and the connection drops mid-body, so only a
        // partial file could be written, and it must not remain as a cached file.
        server.route("GET /media/intro.mp4") { MockResponse().setChunkedBody(body, 1024).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY) }
        start()
        toHome()
        assertFalse(File(activity.filesDir, "intro.mp4").exists())
    }

    @Test
    fun leavingWhileTheVideoDownloadsDoesNotCrash() {
        splashItem("VIDEO", file = "intro.mp4")
        val body = File(server.dir, "media/intro.mp4").readBytes()
        server.route("GET /media/intro.mp4") { MockResponse().setBody(Buffer().write(body)).setBodyDelay(1, TimeUnit.SECONDS) }
        val cached = File(RuntimeEnvironment.getApplication().filesDir, "intro.mp4")
        assertEquals(emptyList<Throwable>(), crashesDuring {
            // Host.launch returns the screen controller, so the test can drive its lifecycle
            // directly.
            val screen = Host.launch()
            Host.runUntil("the download") { server.requests.any { it.path == "/media/intro.mp4" } }
            // The screen is torn down while the download is still held back by the one-second body
            // delay.
            screen.pause().stop().destroy()
            // The download completes after destroy; the sleep then gives any work that follows it
            // time to run and crash.
            Host.runUntil("the cached video") { cached.length() == body.size.toLong() }
            Thread.sleep(300)
        })
    }

    @Test
    fun imageThatFailsToLoadGivesWayToTheFallbackAndHome() {
        splashItem("IMG", file = "missing.png")
        start()
        toHome()
        assertEquals(1f, view<View>(R.id.fallback_view).alpha)
    }

    @Test
    fun nothingUsableShowsTheFallbackColour() {
        // With the first entry's show flag set to N, no usable splash item remains.
        server.set("splash/0/v_flag_show", "\"N\"")
        start()
        toHome()
        val fallback = view<View>(R.id.fallback_view)
        assertEquals(1f, fallback.alpha)
        assertEquals(View.GONE, image.visibility)
        // The fallback background must be the splash_background colour resource.
        val colour = (view<View>(R.id.fallback_background).background as ColorDrawable).color
        assertEquals(ContextCompat.getColor(activity, R.color.splash_background), colour)
    }
}
