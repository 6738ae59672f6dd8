/*
 * Returns Glide's request manager for a context, after making sure the current Glide instance has
 * the SVG decoder and transcoder registered.
 */
package com.dordavel.channel.plugin.android.manager

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.caverock.androidsvg.SVG
import io.channel.plugin.android.util.svg.SvgDecoder
import io.channel.plugin.android.util.svg.SvgDrawableTranscoder
import java.io.InputStream

/**
 * The plug-in's image loader: Glide, which also decodes SVG images (after the other decoders).
 */
object GlideManager {
    private var registeredIn: Glide? = null

    @JvmStatic
    fun with(context: Context): RequestManager {
        val glide = Glide.get(context)
        // Registers once per Glide instance. If Glide.get returns a new instance, such as after
        // Glide is torn down, registration repeats for it.
        if (registeredIn !== glide) {
            registeredIn = glide
            glide.registry
                .append(InputStream::class.java, SVG::class.java, SvgDecoder())
                .register(SVG::class.java, Drawable::class.java, SvgDrawableTranscoder(context.applicationContext))
        }
        return Glide.with(context)
    }
}
