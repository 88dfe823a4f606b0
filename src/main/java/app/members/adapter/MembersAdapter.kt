/*
 * Displays a paged list of member entries with three row kinds and a shimmer placeholder row. The
 * type function maps both header kinds to index 0 (MembersHeaderViewHolder), a Member to 1 and a
 * MemberRequest to 2, matching the order of the layout list. Each new MemberViewHolder takes
 * friendActionsEnabled from isAdmin. updateMember swaps one record into the current state.
 */
package app.members.adapter

import app.adapter.BaseEndlessAdapter
import app.adapter.EndlessListViewHolder
import app.list.state.RecordsState
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.disciple.core.repository.members.model.entity.MemberListEntry
import uk.co.valroro.gifting4women.R

class MembersAdapter(
    private val isAdmin: Boolean,
    private val onClick: (MemberListEntry, Int) -> Unit
) : BaseEndlessAdapter<MemberListEntry>(
    null,
    null,
    Pair(R.layout.shimmer_item_member, EndlessListViewHolder::class),
    listOf(
        Pair(R.layout.group_item_member_divider, MembersHeaderViewHolder::class),
        Pair(R.layout.group_info_member_item_extended, MemberViewHolder::class),
        Pair(R.layout.group_info_member_item_extended, MemberRequestViewHolder::class)
    ),
    { _, element ->
        when (element) {
            is MemberListEntry.MembersHeader, is MemberListEntry.RequestHeader -> 0
            is MemberListEntry.Member -> 1
            is MemberListEntry.MemberRequest -> 2
        }
    },
    onClick
) {
    override fun onViewHolderCreated(newViewHolder: BaseEndlessListViewHolder<MemberListEntry>): BaseEndlessListViewHolder<MemberListEntry> {
        if (newViewHolder is MemberViewHolder) {
            newViewHolder.friendActionsEnabled = isAdmin
        }

        super.onViewHolderCreated(newViewHolder)
        return newViewHolder
    }

    /** Puts [member] in place of the record with its id, keeping the list's state. */
    fun updateMember(member: MemberListEntry) {
        // With no state yet, nothing is changed or submitted.
        val current = state() ?: return
        // Every record with a matching id is replaced; with no match, the same records are
        // resubmitted.
        val records = current.records.map { if (it.id == member.id) member else it }
        // A Failed state keeps its error too. Example: Refreshing [a, b, c] with b's id updated
        // becomes Refreshing [a, b', c].
        submitState(when (current) {
            is RecordsState.Fresh -> RecordsState.Fresh(records)
            is RecordsState.Cached -> RecordsState.Cached(records)
            is RecordsState.Refreshing -> RecordsState.Refreshing(records)
            is RecordsState.Failed -> RecordsState.Failed(records, current.error)
        })
    }
}
