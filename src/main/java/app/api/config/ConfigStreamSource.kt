/*
 * Exposes one method, openStream, that yields an InputStream to read.
 */
package app.api.config

import java.io.InputStream

interface ConfigStreamSource {
    fun openStream(): InputStream
}
