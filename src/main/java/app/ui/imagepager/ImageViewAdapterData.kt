package app.ui.imagepager

/**
 * Data holder for image
 */
internal data class ImageViewAdapterData(
        /**
         * image aspect ratio
         */
        val aspect: Float,
        /**
         * image path
         */
        val url: String)
