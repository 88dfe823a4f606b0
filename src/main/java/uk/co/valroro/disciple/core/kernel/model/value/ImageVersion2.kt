package uk.co.valroro.disciple.core.kernel.model.value

import android.os.Parcelable
import android.text.TextUtils
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ImageVersion2(
  val baseUrl: String,
  val thumbnailUrl: String,
  val extension: String,
  val mimeType: String,
  val width: Int,
  val height: Int
) : Parcelable {

  /**
   * Not written to the parcel; it is recomputed in init from width and height when read back.
   */
  @IgnoredOnParcel
  val aspectRatio: Float

  /**
   * Prefers the thumbnail and falls back to the base url when the thumbnail is empty.
   */
  val url: String
    get() = if (!TextUtils.isEmpty(thumbnailUrl)) {
      thumbnailUrl
    } else {
      baseUrl
    }

  init {
    // height is clamped to at least 1 so a missing height does not divide by zero
    aspectRatio = width * 1f / Math.max(1, height)
  }
}
