package uk.co.valroro.disciple.core.repository.giphy.model

import android.os.Parcelable
import app.account.mapping.Identifiable
import kotlinx.android.parcel.Parcelize

/**
 * A GIF found by the GIF picker: its id, which a post or comment sends, and the address of its image.
 */
@Parcelize
data class GifResult(
        override val id: String,
        val image: String?
) : Identifiable, Parcelable
