/*
 * How video fills its view; PostVideoViewModel starts with Crop.
 */
package app.player.inject

enum class VideoFitMode {
    Crop,
    Fit
}
