package app.media.picker

/**
 * Enum representing media picker request codes.
 */
enum class PickerRequestCode {
    /**
     * The ordinal is the integer request code, so inserting, removing or reordering entries
     * changes every code after that point.
     */
    PICK_MEDIA,

    PICK_CAMERA,

    PICK_VIDEO,

    PICK_MEDIA_VIDEO,

    /**
     * Request code for picking a GIF from Giphy
     */
    PICK_GIPHY,

    BUY_STICKER_REQUEST_CODE,

    JUST_CREATED_NEW_POST,

    /**
     * Request code for Google Sign In
     */
    GOOGLE_SIGN_IN,

    SUBSCRIPTION_PAGE_REQUEST,

    SHARE_CHOOSER_REQUEST,

    POST_UPDATED,

    MEDIAPICKERFRAGMENT_PHOTO_CAMERA,

    MEDIAPICKERFRAGMENT_VIDEO_CAMERA,

    MEDIAPICKERFRAGMENT_PHOTO_GALLERY,

    MEDIAPICKERFRAGMENT_MULTIPLE_PHOTO_GALLERY,

    MEDIAPICKERFRAGMENT_VIDEO_GALLERY,

    ACCESS_PDF_REQUEST,

    DOWNLOAD_PDF_REQUEST,

    CHANGE_AVATAR,

    COARSE_LOCATION,

    WEBVIEW_FILE_LOAD,

    REQUEST_MEDIA_LOCATION_PERMISSION,

    STREAM_REQUEST,

    STREAM_REQUEST_CANCEL,

    PROFILE_CHANGED,

    GROUP_INFO,

    SELECT_GROUP

    /**
     * New entries belong after the last one so that existing codes keep their values.
     */
    ;

    /**
     * The map is built once from values() when the companion object is first used, and fromCode
     * returns null for any negative or unmatched code.
     */
    companion object {
        /**
         * Cached map for fast lookup using ordinal values
         */
        private val map = values().associateBy { it.ordinal }

        /**
         * Converts an integer request code to its corresponding enum value.
         *
         * @param code the integer request code
         * @return the corresponding PickerRequestCode enum value, or null if not found
         */
        fun fromCode(code: Int): PickerRequestCode? = map[code]
    }
}
