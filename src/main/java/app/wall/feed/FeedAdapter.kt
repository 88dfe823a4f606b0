/*
 * Turns FeedItem lists into RecyclerView holders, with one view type per sealed subclass, and
 * diffs updates by model id. The owner reports the visible position range through
 * updateVisibleRange, which pushes the ids of those items on visibleEvents. Wall and invite
 * holders subscribe to that stream when attached to the window.
 */
package app.wall.feed

import android.view.ViewGroup
import app.account.header.AccountHeaderFieldsView as AccountFieldsView
import app.account.header.AccountHeaderView
import app.analytics.events.InviteTracker
import app.emptystate.EmptyView
import app.feed.post.WallView
import app.feed.post.digest.DigestEmailView
import app.groups.horizontal.HorizontalGroupListWidget
import ui.recycler.BindingViewHolder
import ui.recycler.DiffComparator
import ui.recycler.DiffListAdapter
import ui.recycler.WrapItem
import app.wall.invite.WallInviteWidget
import app.wall.shimmer.ShimmerPostWidget
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.widgets.wall.members.MembersCardWidget

class FeedAdapter(private val inviteTracker: InviteTracker) :
    DiffListAdapter<WrapItem, FeedItem>(object : DiffComparator<FeedItem> {

        /**
         * Account header and fields items are never the same item. Other items match when their
         * model ids match and their highlight state agrees, which counts only for WallItem: an old
         * WallItem "p1" that is not highlighted and a new highlighted "p1" give false.
         */
        override fun areItemsTheSame(oldPosition: Int, oldItem: FeedItem, newPosition: Int, newItem: FeedItem): Boolean {
            return oldItem.model.id == newItem.model.id &&
                    (oldItem is FeedItem.WallItem && oldItem.model.highlighted) == (newItem is FeedItem.WallItem && newItem.model.highlighted) &&
                    newItem !is FeedItem.AccountFieldsItem &&
                    newItem !is FeedItem.AccountHeaderItem &&
                    oldItem !is FeedItem.AccountFieldsItem &&
                    oldItem !is FeedItem.AccountHeaderItem
        }

        override fun areContentsTheSame(
            oldPosition: Int,
            oldItem: FeedItem,
            newPosition: Int,
            newItem: FeedItem
        ): Boolean {
            // Ignores highlight and returns true whenever the model ids match, with account items
            // again always false.
            return oldItem.model.id == newItem.model.id &&
                    newItem !is FeedItem.AccountFieldsItem &&
                    newItem !is FeedItem.AccountHeaderItem &&
                    oldItem !is FeedItem.AccountFieldsItem &&
                    oldItem !is FeedItem.AccountHeaderItem
        }

    }) {
    // getItemViewType and createHolder must map each item kind to the same constant.
    private val TYPE_WALL: Int = 1
    private val TYPE_LOADING: Int = 2
    private val TYPE_HORIZONTAL_GROUP: Int = 3
    private val TYPE_OTHER_WIDGET: Int = 4
    private val TYPE_INVITE_WALL: Int = 5
    private val TYPE_ACCOUNT_HEADER: Int = 6
    private val TYPE_ACCOUNT_FIELDS: Int = 7
    private val TYPE_EMAIL_DIGEST: Int = 8
    private val TYPE_MEMBERS: Int = 9

    // Being a PublishSubject, it gives a holder only the ids emitted after it subscribed, and
    // every subscriber receives every id, not just its own.
    private val visibleEvents: PublishSubject<String> = PublishSubject.create()
    // Starts at (-1, -1) so the first real range reported differs and emits.
    private var visibleRange: Pair<Int, Int> = Pair(-1, -1)

    override fun createHolder(parent: ViewGroup, viewType: Int): BindingViewHolder = parent.context.run {
        when (viewType) {
            TYPE_ACCOUNT_HEADER -> BindingViewHolder(WidgetViewHolder(AccountHeaderView(this)))
            TYPE_ACCOUNT_FIELDS -> BindingViewHolder(WidgetViewHolder(AccountFieldsView(this)))
            TYPE_HORIZONTAL_GROUP -> BindingViewHolder(WidgetViewHolder(HorizontalGroupListWidget(this)))
            // Wall posts get a LoadingHolder so they can react to visible ids; an unknown type
            // falls back to a plain WallView holder.
            TYPE_WALL -> LoadingHolder(WallView(this))
            TYPE_LOADING -> BindingViewHolder(WidgetViewHolder(ShimmerPostWidget(this)))
            TYPE_OTHER_WIDGET -> BindingViewHolder(WidgetViewHolder(EmptyView(this)))
            TYPE_INVITE_WALL -> InviteWallHolder(WallInviteWidget(this), inviteTracker)
            TYPE_EMAIL_DIGEST -> BindingViewHolder(WidgetViewHolder(DigestEmailView(this)))
            TYPE_MEMBERS -> BindingViewHolder(WidgetViewHolder(MembersCardWidget(this)))
            else -> BindingViewHolder(WidgetViewHolder(WallView(this)))
        }
    }

    /**
     * Subscribes attached holders to the ids of items entering the visible range.
     */
    override fun onViewAttachedToWindow(holder: BindingViewHolder) {
        super.onViewAttachedToWindow(holder)

        // Each attach subscribes again; both holders dispose any earlier subscription before
        // taking the new one.
        if (holder is LoadingHolder) holder.subscribeVisible(visibleEvents)
        if (holder is InviteWallHolder) holder.subscribeVisible(visibleEvents)
    }

    override fun onViewDetachedFromWindow(holder: BindingViewHolder) {
        super.onViewDetachedFromWindow(holder)

        val view = holder.wrap.view
        if (view is HorizontalGroupListWidget) view.saveScrollState()
    }

    fun itemAt(position: Int): FeedItem? = if (position in 0 until getItems().size) getItems()[position] else null

    // Clamps the range to 0..itemCount - 1 and emits the FeedItem id at each position, in order:
    // with three items, (-2, 5) emits the ids at 0, 1 and 2, and an empty list emits nothing.
    fun emitIdsInRange(start: Int, end: Int) {
        (0.coerceAtLeast(start)..end.coerceAtMost(itemCount - 1)).filter { start <= it && end >= it }
            .mapNotNull { itemAt(it)?.id }
            .forEach { visibleEvents.onNext(it) }
    }

    /**
     * Emits the ids in the range when the visible range has changed.
     */
    fun updateVisibleRange(start: Int, end: Int) {
        // Any change to either end re-sends the whole range, so going from (0, 3) to (0, 4) also
        // re-sends the ids at 0 to 3.
        if (visibleRange.first != start || visibleRange.second != end) {
            emitIdsInRange(start, end)
            visibleRange = Pair(start, end)
        }
    }

    override fun getItemViewType(position: Int): Int = getItems()[position].let {
        // Needs no else because FeedItem is sealed; a new subclass needs a branch here and a
        // holder in createHolder.
        when (it) {
            is FeedItem.HorizontalGroupItem -> TYPE_HORIZONTAL_GROUP
            is FeedItem.WallItem -> TYPE_WALL
            is FeedItem.LoadingItem -> TYPE_LOADING
            is FeedItem.InviteWallItem -> TYPE_INVITE_WALL
            is FeedItem.AccountHeaderItem -> TYPE_ACCOUNT_HEADER
            is FeedItem.AccountFieldsItem -> TYPE_ACCOUNT_FIELDS
            is FeedItem.EmailDigestItem -> TYPE_EMAIL_DIGEST
            is FeedItem.MembersCardItem -> TYPE_MEMBERS
        }
    }
}
