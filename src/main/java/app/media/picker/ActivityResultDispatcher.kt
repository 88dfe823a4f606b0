package app.media.picker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.comment.ui.GifListener
import app.dialog2.getCachedUri
import uk.co.valroro.disciple.core.repository.giphy.model.GifResult

/**
 * Utility class that dispatches activity results to the appropriate callback.
 */
class ActivityResultDispatcher {
    /**
     * Dispatches an activity result to the appropriate handler.
     *
     * @param requestCode the request code from startActivityForResult
     * @param resultCode the result code returned
     * @param data the intent containing the result data
     * @param activity the activity context for cache operations
     */
    fun dispatchResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        activity: Activity,
    ) {
        // With a null listener every branch is a no-op; only the lookup and intent reads run.
        dispatchResultWithCallback(requestCode, resultCode, data, activity, null)
    }

    /**
     * Dispatches an activity result with an optional GifListener callback.
     *
     * @param requestCode the request code from startActivityForResult
     * @param resultCode the result code returned
     * @param data the intent containing the result data
     * @param activity the activity context for cache operations
     * @param gifListener optional listener for GIF-related callbacks
     */
    fun dispatchResultWithCallback(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        activity: Activity,
        gifListener: GifListener?,
    ) {
        // Request codes are enum ordinals, so an unknown or out-of-range code returns here and no
        // listener is called.
        val code = PickerRequestCode.fromCode(requestCode) ?: return

        when (code) {
            PickerRequestCode.PICK_MEDIA -> {
                // A null result intent or data string calls nothing; a URI that getCachedUri
                // cannot resolve is passed on as an empty string.
                data?.dataString?.let { uri ->
                    gifListener?.onQueryChanged(
                        activity.getCachedUri(uri)?.toString() ?: "",
                    )
                }
            }

            PickerRequestCode.PICK_CAMERA -> {
                // Called for every camera result, whether or not any data came back.
                gifListener?.onDismiss()
            }

            PickerRequestCode.PICK_VIDEO -> {
                if (data?.dataString != null) {
                    // Only presence of a URI is checked; the URI itself is not forwarded.
                    gifListener?.onClose()
                }
            }

            PickerRequestCode.PICK_MEDIA_VIDEO -> {
                // Same shape as PICK_MEDIA, but the cached URI goes to onGifPicked instead of
                // onQueryChanged.
                data?.dataString?.let { uri ->
                    gifListener?.onGifPicked(
                        activity.getCachedUri(uri)?.toString() ?: "",
                    )
                }
            }

            PickerRequestCode.PICK_GIPHY -> {
                // The extra key must match the one the Giphy picker writes, or selections are
                // silently dropped.
                val gif = data?.getParcelableExtra<GifResult>("GIPHY_PARCELABLE")
                if (gif != null) {
                    gifListener?.onGifSelected(gif)
                }
            }

            else -> {
            }
        }
    }
}
