/*
 * Models each row kind of the search feed as a sealed hierarchy, so view holders can match on the
 * subclass. Each subclass passes one of its own fields as elementId, which also serves as the
 * Identifiable id.
 */
package app.search.adapter

import app.account.mapping.Identifiable
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.hashtags.model.HashtagItem

sealed class FeedElement(val elementId: String) : Identifiable {

    class SubtitledElement(val title: String, val subtitle: String?) : FeedElement(title)

    /**
     * A null group key becomes an empty id, so several such groups can share one id.
     */
    class GroupElement(val group: Group) : FeedElement(group.key.orEmpty())

    class HashtagElement(val hashtagItem: HashtagItem) : FeedElement(hashtagItem.text)

    class FriendElement(val friend: Friend) : FeedElement(friend.id)

    class ArchiveElement(val archiveItem: ArchiveItem) : FeedElement(archiveItem.id)

    /**
     * The title doubles as the id, so a header and a see-all row with the same title have equal
     * ids.
     */
    class HeaderElement(val title: String, val hidden: Boolean) : FeedElement(title)

    class SeeAllElement(val title: String, val hidden: Boolean) : FeedElement(title)

    override val id: String
        get() = elementId

}
