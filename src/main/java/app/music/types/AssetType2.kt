/*
 * Asset kinds with their server-side type string, or null where there is none.
 */
package app.music.types

enum class AssetType2(val serverAssetType: String?) {
    IMAGE_ASSET("image"),
    VIDEO_ASSET("video"),
    AUDIO_ASSET(null),
    NO_ASSET(null),
    UNKNOWN_ASSET(null)
}
