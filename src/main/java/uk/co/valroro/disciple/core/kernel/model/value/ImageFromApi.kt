/*
 * Parcelable image with an id and its size versions, which are empty by default.
 */
package uk.co.valroro.disciple.core.kernel.model.value

import android.os.Parcelable
import app.account.mapping.Identifiable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ImageFromApi(override val id: String,
                    val versions: ImageVersions2 = ImageVersions2())
  : Identifiable, Parcelable
