/*
 * Maps server content type strings to content types, and each content type is tied to an asset
 * kind.
 */
package app.music.types

import android.text.TextUtils

enum class ContentType(val assetTypeInternal: AssetType2) {
    IMAGE(AssetType2.IMAGE_ASSET),
    VIDEO(AssetType2.VIDEO_ASSET),
    LIVE_STREAM(AssetType2.VIDEO_ASSET),
    AUDIO(AssetType2.AUDIO_ASSET),
    FOLDER(AssetType2.NO_ASSET),
    DOCUMENT(AssetType2.NO_ASSET),
    UNKNOWN(AssetType2.UNKNOWN_ASSET),
    ARTICLE(AssetType2.NO_ASSET);

    /**
     * Delegates to the asset kind, so LIVE_STREAM reports the same value as VIDEO.
     */
    val serverAssetType: String? get() = assetTypeInternal.serverAssetType

    companion object {
        fun fromServerType(type: String?): ContentType {
            if (TextUtils.isEmpty(type)) {
                return FOLDER
            }

            // Matching is case-sensitive, so "image" falls to UNKNOWN, and LIVE_STREAM is never
            // returned here.
            return when (type) {
                "Image" -> IMAGE
                "Video" -> VIDEO
                "Track" -> AUDIO
                "Document" -> DOCUMENT
                "Article" -> ARTICLE
                else -> UNKNOWN
            }
        }
    }
}
