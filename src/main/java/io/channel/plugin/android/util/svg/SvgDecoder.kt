/*
 * Glide decoder that parses a stream as SVG and applies the requested target width and height to
 * the document. Parse errors are rethrown as IOException, the exception type the decode contract
 * declares.
 */
package io.channel.plugin.android.util.svg

import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource

import java.io.IOException
import java.io.InputStream

internal class SvgDecoder : ResourceDecoder<InputStream, SVG> {
    /**
     * Claims every stream, so non-SVG input fails only inside decode.
     */
    override fun handles(source: InputStream, options: Options): Boolean = true

    @Throws(IOException::class)
    override fun decode(
        source: InputStream,
        width: Int,
        height: Int,
        options: Options
    ): Resource<SVG> {
        try {
            val svg = SVG.getFromInputStream(source)
            // Int.MIN_VALUE requests the original size
            if (width != Int.MIN_VALUE) {
                // Each dimension is overridden independently, so one can be set while the other
                // keeps the file's own value.
                svg.setDocumentWidth(width.toFloat())
            }
            if (height != Int.MIN_VALUE) {
                svg.setDocumentHeight(height.toFloat())
            }
            return SimpleResource(svg)
        } catch (ex: SVGParseException) {
            // Keeps the parse exception as the cause for diagnosis.
            throw IOException("Cannot load SVG from stream", ex)
        }
    }
}
