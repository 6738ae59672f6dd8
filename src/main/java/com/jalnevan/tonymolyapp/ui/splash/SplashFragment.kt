/*
 * Drives a splash screen: once the view exists, the view model's media description is loaded and
 * one item is picked. The item is shown either as an image through Glide (still, zoom in, zoom out
 * or horizontal pan) or as a video. A video is downloaded once into filesDir and played in a
 * VideoView, under a poster frame taken from its first frame. Each path ends by asking the host
 * activity, when it implements SplashEventListener, to hide the splash, through onHideSplash or
 * the delayed onHideDealySplash. A missing item, an unknown type, or a load or playback error
 * leads to showFallbackBackground. Work done off the main thread hands its view updates back to
 * it.
 */
package com.jalnevan.tonymolyapp.ui.splash

import com.jalnevan.tonymolyapp.R
import databinding.SplashBinding
import viewmodel.SplashViewModel
import app.ui.createFragmentBindingLazy
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.jalnevan.tonymolyapp.ui.SplashEventListener
import app.logging.AppLogger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashFragment : Fragment() {

    private val binding: SplashBinding by createFragmentBindingLazy(R.layout.fragment_splash, null, false)
    /**
     * Kept in a field so onResume can run the same end-of-video path by calling it directly.
     */
    private var completionListener: MediaPlayer.OnCompletionListener? = null
    /**
     * Set in onPause only while the video view is shown; onResume reads it to decide whether to
     * run the completion path.
     */
    private var wasPlaying = false
    private var savedPosition = 0
    private val viewModel by viewModels<SplashViewModel>()
    /**
     * A single listener reused by animateImage; it holds this fragment so the nested class can
     * reach the private hideSplashDelayed.
     */
    private val hideListener = HideSplashListener(this)

    /**
     * Does nothing when the host activity does not implement SplashEventListener.
     */
    private fun notifyHideSplash() {
        (requireActivity() as? SplashEventListener)?.onHideSplash()
    }

    /**
     * Example with 1_000: the activity is asked to hide after 1_500, and the image fade-out starts
     * after 1_000 and lasts 1_000, so it ends at 2_000. Nothing happens at all when the activity
     * is not a SplashEventListener.
     */
    private fun hideSplashDelayed(duration: Long) {
        val activity = requireActivity()
        if (activity is SplashEventListener) {
            activity.apply {
                onHideDealySplash(duration + 500)
                Handler(Looper.getMainLooper()).postDelayed({
                    fadeOutImage(duration)
                }, duration)
            }
        }
    }

    /**
     * Fades imgSplash from opaque to transparent over duration; the video and fallback views are
     * left as they are.
     */
    private fun fadeOutImage(duration: Long) {
        ObjectAnimator.ofFloat(binding.imgSplash, "alpha", 1f, 0f).apply {
            this.duration = duration
            start()
        }
    }

    /**
     * Reached after a download. If the file is not there, for example because the rename from the
     * part file did not take place, the fallback is shown instead of playing.
     */
    private fun playCachedFile(fileName: String) {
        val videoFile = File(requireActivity().filesDir, fileName)
        if (videoFile.exists()) {
            val videoUri = Uri.fromFile(videoFile)
            playVideo(videoUri)
        } else {
            showFallbackBackground()
        }
    }

    /**
     * Still-image path: imgSplash fades in while Glide loads url. With the default playTime, if
     * the image is ready at time 0, hideSplashDelayed(1_000) runs at 1_000. The activity is then
     * asked to hide after a further 1_500, and the fade-out runs from 2_000 to 3_000.
     */
    private fun loadImage(view: ImageView, url: String, playTime: Long = 1_000) {
        animateFade(true, 1000)
        view.scaleType = ImageView.ScaleType.FIT_XY
        Glide.with(this)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning true marks the failure as handled, so Glide leaves the target
                    // alone; the splash moves on as it does with nothing usable.
                    showFallbackBackground()
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    resource.let {
                        view.setImageDrawable(it)
                        Handler(Looper.getMainLooper()).postDelayed({
                            hideSplashDelayed(1_000)
                        }, playTime)
                    }
                    // Returning false lets Glide also place the drawable into the view as usual.
                    return false
                }
            })
            .into(view)
    }

    /**
     * Runs from the prepared callback; playback starts 1_000 later, the same length as the
     * poster's fade-in.
     */
    private fun startVideoPlayback(mp: MediaPlayer) {
        Handler(Looper.getMainLooper()).postDelayed({
            startPlayerDelayed(mp)
        }, 1000)
    }

    /**
     * The poster frame stays over the video for 500 after playback starts before it is removed.
     */
    private fun startPlayerDelayed(mp: MediaPlayer) {
        mp.start()
        Handler(Looper.getMainLooper()).postDelayed({
            hidePosterFrame()
        }, 500)
    }

    private fun hidePosterFrame() {
        binding.imgSplash.visibility = View.GONE
        // Clearing the prepared listener means a later prepare of this view does not schedule
        // another delayed start.
        binding.videoView.setOnPreparedListener(null)
    }


    private fun onVideoError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        // what and extra are the MediaPlayer error codes; they are only logged.
        AppLogger.tag("splashdev").log("what: $what, extra: $extra")
        // Returning true tells VideoView the error is handled, so its default error dialog is
        // skipped; the splash moves on as it does with nothing usable.
        showFallbackBackground()
        return true
    }

    /**
     * Timeline: the fallback fades in over 1_000, and 500 after that the activity is told to hide,
     * about 1_500 after the call. The wait runs in lifecycleScope, so it is dropped if the
     * fragment's lifecycle is destroyed first.
     */
    private fun showFallbackBackground() {
        binding.fallbackView.visibility = View.VISIBLE
        val backgroundColor = ContextCompat.getColor(requireActivity(), R.color.splash_background)
        binding.fallbackBackground.setBackgroundColor(backgroundColor)

        val alphaAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1_000
            addUpdateListener { animator ->
                updateFallbackAlpha(animator)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    lifecycleScope.launch {
                        delay(500)
                        notifyHideSplash()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        alphaAnimator.start()
    }

    private fun updateFallbackAlpha(animator: ValueAnimator) {
        // animatedValue is a Float because the animator was built with ofFloat.
        binding.fallbackView.alpha = animator.animatedValue as Float
    }


    /**
     * The view is the root of the lazily created binding; inflater and container are not used
     * here.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    /**
     * Two things run side by side: a coroutine on the IO dispatcher reads the first frame of uri
     * as a poster, and the video view is set up below on the calling thread. The poster is shown
     * and faded in on the main thread whenever it is ready, even as a null bitmap. The caller must
     * be on the main thread, since the setup below touches views directly.
     */
    fun playVideo(uri: Uri) {
        CoroutineScope(Dispatchers.IO).launch {
            val mmdr = MediaMetadataRetriever()
            // A file that can't be read, or a fragment already gone, leaves no poster frame.
            val bitmap = try {
                mmdr.setDataSource(requireActivity(), uri)
                mmdr.getFrameAtTime(0)
            } catch (e: RuntimeException) {
                null
            } finally {
                // The retriever is released whether or not a frame was read.
                mmdr.release()
            }

            withContext(Dispatchers.Main) {
                binding.imgSplash.scaleType = ImageView.ScaleType.FIT_XY
                binding.imgSplash.setImageBitmap(bitmap)
                binding.imgSplash.visibility = View.VISIBLE
                animateFade(true, 1000)
            }
        }

        binding.videoView.visibility = View.VISIBLE
        binding.videoView.setVideoURI(uri)

        // Playback is not started here; the prepared callback delays it.
        binding.videoView.setOnPreparedListener { mp -> startVideoPlayback(mp) }
        binding.videoView.setOnErrorListener { mp, what, extra ->
            onVideoError(mp, what, extra)
        }

        // On completion the activity is asked to hide after 750 while the video fades out over the
        // same 750; nothing happens when the activity is not a SplashEventListener. mp is never
        // read, so onResume can pass null.
        completionListener = object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer?) {
                (requireActivity() as? SplashEventListener)?.apply {
                    onHideDealySplash(750)
                    ObjectAnimator.ofFloat(binding.videoView, "alpha", 1f, 0f).apply {
                        duration = 750
                        start()
                    }
                }
            }
        }

        binding.videoView.setOnCompletionListener(completionListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts only once the view exists, because every branch writes to binding views.
        loadSplashMedia()
    }

    private fun downloadMedia(fileUrl: String) {
        // A plain thread runs the blocking network read, so it stays off the main thread.
        Thread { downloadAndCache(fileUrl) }.start()
    }

    /**
     * Runs on the worker thread. A URL whose file is already in filesDir plays from disk with no
     * network use. Otherwise the file is fetched once and cached under the name from
     * extractFileName, so two URLs ending in the same name share one cached file. Only IOException
     * is caught; it leads to the fallback.
     */
    private fun downloadAndCache(fileUrl: String) {
        try {
            val fileName = extractFileName(fileUrl)
            val cachedFile = File(requireActivity().filesDir, fileName)

            if (!cachedFile.exists()) {
                val connection = URL(fileUrl).openConnection() as HttpURLConnection
                connection.connect()

                val inputStream = connection.inputStream
                // Written under a part name and renamed once whole, so a broken download is never
                // taken for the cached file.
                val partFile = File(cachedFile.path + ".part")
                val outputStream = FileOutputStream(partFile)

                val data = ByteArray(1024)
                var count: Int
                // also stores each read count before the comparison, so the loop stops at end of
                // stream (-1) and writes only the bytes actually read.
                while (inputStream.read(data).also { count = it } != -1) {
                    outputStream.write(data, 0, count)
                }

                outputStream.close()
                inputStream.close()
                partFile.renameTo(cachedFile)

                // Playback touches views, so it is handed back to the UI thread from this worker
                // thread, unless the screen is gone by now.
                activity?.runOnUiThread { playCachedFile(fileName) }
            } else {
                val videoUri = Uri.fromFile(cachedFile)
                activity?.runOnUiThread { playVideo(videoUri) }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            activity?.runOnUiThread { showFallbackBackground() }
        }
    }

    /**
     * Takes everything after the last slash: a/b/c.mp4 gives c.mp4. A string with no slash is
     * returned whole, because lastIndexOf gives -1 and the substring starts at 0. A query string
     * stays part of the name.
     */
    fun extractFileName(url: String): String = url.substring(url.lastIndexOf('/') + 1)

    /**
     * Runs in viewModelScope, whose dispatcher is the main thread, so the branches may touch views
     * directly. Types are matched case-insensitively by upper-casing. A null media result, no
     * picked item or an unknown media type each show the fallback. For images, SLIDE pans, IN
     * zooms from 1 to 1.5, OUT zooms from 1.5 to 1, and any other motion shows a still image.
     */
    private fun loadSplashMedia() {
        viewModel.viewModelScope.launch {
            val splashMedia = viewModel.loadMedia()
            splashMedia?.let {
                val item = viewModel.pickItem(it.itemList)
                if (item != null) {
                    when (item.mediaType.uppercase()) {
                        "IMG" -> {
                            binding.imgSplash.visibility = View.VISIBLE
                            when (item.motionType.uppercase()) {
                                "SLIDE" -> showPanImage(binding.imgSplash, item.fileUrl)
                                "OUT" -> animateImage(
                                    binding.imgSplash,
                                    item.fileUrl,
                                    isIn = false,
                                    targetRatio = 1.5f
                                )

                                "IN" -> animateImage(
                                    binding.imgSplash,
                                    item.fileUrl,
                                    isIn = true,
                                    targetRatio = 1.5f
                                )

                                else -> loadImage(binding.imgSplash, item.fileUrl)
                            }
                        }

                        "VIDEO" -> downloadMedia(item.fileUrl)
                        else -> showFallbackBackground()
                    }
                } else {
                    showFallbackBackground()
                }
            } ?: showFallbackBackground()
        }
    }

    /**
     * Animates imgSplash alpha between 0 and 1 in the chosen direction; every caller here asks for
     * a fade-in over 1_000.
     */
    private fun animateFade(isFadeIn: Boolean, duration: Long) {
        val start = if (isFadeIn) 0f else 1f
        val end = if (isFadeIn) 1f else 0f

        ObjectAnimator.ofFloat(binding.imgSplash, "alpha", start, end).apply {
            this.duration = duration
            start()
        }
    }

    /**
     * Only onAnimationEnd acts. A cancelled zoom also reaches it, since Animator calls
     * onAnimationEnd after onAnimationCancel.
     */
    private class HideSplashListener(private val fragment: SplashFragment) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            // no-op
        }

        override fun onAnimationEnd(animation: Animator) {
            fragment.hideSplashDelayed(1_000)
        }

        override fun onAnimationCancel(animation: Animator) {
            // no-op
        }

        override fun onAnimationRepeat(animation: Animator) {
            // no-op
        }
    }

    /**
     * Zoom path: fromScale and toScale are swapped when isIn is false. With targetRatio 1.5, IN
     * grows the view from 1 to 1.5 and OUT shrinks it from 1.5 to 1. The scale applies to the
     * whole ImageView through scaleX and scaleY, not to its image matrix, and starts only once
     * Glide delivers the image.
     */
    fun animateImage(imageView: ImageView, url: String, isIn: Boolean, targetRatio: Float = 1.05f, delay : Long = 2_500) {
        animateFade(true, 1_000)
        var fromScale = 1f
        var toScale = targetRatio
        if (!isIn) {
            val tmp = fromScale
            fromScale = toScale
            toScale = tmp
        }
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        Glide.with(this)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean
                ): Boolean {
                    showFallbackBackground()
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    resource.let {
                        imageView.setImageDrawable(it)
                        val scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", fromScale, toScale)
                        val scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", fromScale, toScale)
                        val animatorSet = AnimatorSet().apply {
                            playTogether(scaleX, scaleY)
                            // The zoom lasts delay (default 2_500). When it ends, hideListener
                            // starts hideSplashDelayed(1_000).
                            duration = delay
                            interpolator = AccelerateDecelerateInterpolator()
                            addListener(hideListener)
                        }
                        animatorSet.start()
                    }
                    return false
                }
            }).into(imageView)
    }

    /**
     * Pan path: the MATRIX scale type makes the view draw through imageMatrix, which the pan
     * rewrites on every frame. Glide is bound to the activity here rather than to the fragment.
     */
    fun showPanImage(imageView: ImageView, url: String, delay: Long = 1_500) {
        animateFade(true, 1_000)
        imageView.scaleType = ImageView.ScaleType.MATRIX
        Glide.with(requireActivity())
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    showFallbackBackground()
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    resource.let { drawable ->
                        imageView.post {
                            startPanAnimation(drawable, imageView, delay, this@SplashFragment)
                        }
                    }
                    // false leaves setting the drawable to Glide; this listener never sets it
                    // itself.
                    return false
                }

                // Fits the image to the view's height, then slides it left until its right edge
                // meets the view's right edge. Example: a 2000x1000 image in a 1080x1920 view
                // gives scaleFactor 1.92, a scaled width of 3840 and endX 2760. If the scaled
                // image is narrower than the view, endX is negative and the image moves right
                // instead.
                private fun startPanAnimation(drawable: Drawable, view: ImageView, playTime: Long, splashFragment: SplashFragment) {
                    val imageWidth = drawable.intrinsicWidth
                    val imageHeight = drawable.intrinsicHeight
                    val containerWidth = view.width
                    val scaleFactor = view.height.toFloat() / imageHeight
                    val matrix = Matrix().apply {
                        setScale(scaleFactor, scaleFactor)
                        postTranslate(0f, 0f)
                    }
                    view.imageMatrix = matrix
                    val startX = 0f
                    val endX = (imageWidth * scaleFactor) - containerWidth
                    ValueAnimator.ofFloat(startX, endX).apply {
                        duration = playTime
                        interpolator = AccelerateDecelerateInterpolator()
                        addUpdateListener { animator -> updatePanMatrix(matrix, scaleFactor, view, animator) }
                        addListener(PanEndListener(splashFragment))
                        start()
                    }
                }

                // Rebuilt from reset on each frame so offsets don't add up; the image moves left
                // by translateX. Changing the matrix object alone does not update the view, so it
                // is set on imageMatrix again.
                private fun updatePanMatrix(matrix: Matrix, scaleFactor: Float, view: ImageView, animation: ValueAnimator) {
                    val translateX = animation.animatedValue as Float
                    matrix.apply {
                        reset()
                        setScale(scaleFactor, scaleFactor)
                        postTranslate(-translateX, 0f)
                    }
                    view.imageMatrix = matrix
                }
            }).into(imageView)
    }

    /**
     * Counterpart of HideSplashListener for the pan, with a longer hide delay; a cancelled pan
     * also ends here.
     */
    private class PanEndListener(private val fragment: SplashFragment) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            // no-op
        }

        override fun onAnimationEnd(animation: Animator) {
            // The pan is followed by hideSplashDelayed(1_500): the activity is asked to hide after
            // 2_000, and the fade-out starts after 1_500.
            fragment.hideSplashDelayed(1_500)
        }

        override fun onAnimationCancel(animation: Animator) {
            // no-op
        }

        override fun onAnimationRepeat(animation: Animator) {
            // no-op
        }
    }

    /**
     * Only acts while the video view is shown: it records whether playback was running and pauses
     * it.
     */
    override fun onPause() {
        super.onPause()
        if (binding.videoView.isShown) {
            savedPosition = binding.videoView.currentPosition
            wasPlaying = binding.videoView.isPlaying
            binding.videoView.pause()
        }
    }

    /**
     * A video that was playing at pause time is not continued. Instead the completion listener
     * runs directly, so the activity is asked to hide after 750 and the video fades out.
     */
    override fun onResume() {
        super.onResume()
        if (binding.videoView.isShown && wasPlaying) {
            completionListener?.onCompletion(null)
        }
    }
}
