/*
 * Two display modes, passed to ImageLoader with each load; GroupsAdapter uses PLAIN.
 */
package app.image.glide

/**
 * How [ImageLoader] shows an image: as given, or cropped to a round avatar.
 */
enum class ImageScaleType {
    PLAIN,
    ROUNDED_AVATAR
}
