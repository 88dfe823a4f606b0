/*
 * Turns an SVG source string into a Picture, first recoloring it when the request carries a tint
 * option.
 */
package app.image.glide

import android.graphics.Picture
import com.bumptech.glide.load.Option
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.caverock.androidsvg.SVG

class SvgColorTranscoder : ResourceTranscoder<String, Picture> {
    companion object {
        /**
         * A memory option, so the tint stays out of Glide's disk cache key.
         */
        val tintOption: Option<Int> = Option.memory<Int>("tint")
    }

    override fun transcode(toTranscode: Resource<String>, options: Options): Resource<Picture> {
        val tint = options.get(tintOption)
        var svgString = toTranscode.get()
        if (tint != null) {
            // keep only the RGB part of the ARGB hex value
            val tintColorString = Integer.toHexString(tint).takeLast(6)
            // For a tint of 0xFF336699 this passes "#336699".
            svgString = recolorSvg(svgString, "#$tintColorString")
        }
        val svg = SVG.getFromString(svgString)
        return SimpleResource(svg.renderToPicture())
    }

    /**
     * Replaces every hex color of 3 to 8 digits with hexColor; the lookahead keeps a short code
     * such as #fff from rewriting the start of #ffffff. If there are no hex colors, a fill
     * attribute is added to each svg tag instead.
     */
    fun recolorSvg(svg: String, hexColor: String): String {
        var res = svg
        val regex = "#[0-9a-fA-F]{3,8}".toRegex()

        val matches = regex.findAll(svg)
        matches.forEach {
            res = res.replace(Regex(Regex.escape(it.value) + "(?![0-9a-fA-F])"), hexColor)
        }

        if (matches.count() == 0) {
            res = res.replace("<svg", "<svg fill=\"$hexColor\"")
        }

        return res
    }
}
