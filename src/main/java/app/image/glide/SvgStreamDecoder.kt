/*
 * A Glide decoder from InputStream to String that supplies raw SVG text for the transcoder to
 * parse.
 */
package app.image.glide

import com.amazonaws.util.IOUtils
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import java.io.IOException
import java.io.InputStream

/**
 * Reads the SVG source from the provided InputStream into a String.
 */
class SvgStreamDecoder : ResourceDecoder<InputStream, String> {

    /**
     * Claims every stream, whatever its content or options.
     */
    override fun handles(source: InputStream, options: Options) = true

    @Throws(IOException::class)
    override fun decode(
            source: InputStream,
            width: Int,
            height: Int,
            options: Options
    ): Resource<String> {
        // Width and height are ignored; any failure while reading is rethrown as an IOException,
        // which Glide reports as a failed load.
        return try {
            SimpleResource(IOUtils.toString(source))
        } catch (e: Exception) {
            throw IOException("Cannot load SVG from stream", e)
        }
    }
}
