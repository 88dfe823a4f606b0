/*
 * Holds a new post's settings in mutable fields, so the settings dialog can edit one instance in
 * place. It is Parcelable, so it can be written into a Bundle.
 */
package uk.co.valroro.disciple.core.service.posts.dto

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The options of a new post, which the post settings dialog changes: the wall, subscribers only,
 * sharing disabled, notify members, and the kind of media attached.
 */
@Parcelize
data class PostRequestOptionsDto(
        var wall: String,
        var subscriberOnly: Boolean,
        var sharingDisabled: Boolean,
        var notify: Boolean,
        var mediaType: MediaType?
) : Parcelable {

    /**
     * None and Video are the only kinds, and mediaType itself may also be null.
     */
    enum class MediaType { None, Video }
}
