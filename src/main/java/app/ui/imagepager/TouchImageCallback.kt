/*
 * Notified with the image view whenever a zoomable page image moves.
 */
package app.ui.imagepager

import com.ortiz.touchview.TouchImageView

interface TouchImageCallback {
    fun onImageReady(view: TouchImageView?)
}
