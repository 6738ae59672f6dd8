/*
 * Converts a decoded SVG into a bitmap-backed drawable. The SVG is rendered to a Picture, which is
 * drawn once onto an ARGB_8888 bitmap of the picture's size.
 */
package io.channel.plugin.android.util.svg

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable

import com.caverock.androidsvg.SVG

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder

internal class SvgDrawableTranscoder(
    private val context: Context
) : ResourceTranscoder<SVG, Drawable> {
    override fun transcode(toTranscode: Resource<SVG>, options: Options): Resource<Drawable> {
        val svg = toTranscode.get()
        val picture = svg.renderToPicture()
        val drawable = PictureDrawable(picture)

        // The size comes from the rendered picture, which reflects any dimensions the decoder set.
        // createBitmap throws if either is zero or negative.
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        Canvas(bitmap).drawPicture(drawable.picture)

        // Passing the context's resources gives the drawable the display density.
        return SimpleResource(BitmapDrawable(context.resources, bitmap))
    }
}
