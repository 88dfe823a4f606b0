/*
 * Lists chat messages through the endless-list base adapter, with a row layout chosen by read-only
 * mode and an empty-state row whose text follows two room flags. Each setter stores its flag and
 * redraws every row. onBindViewHolder pushes read-only mode and the typefaces into message holders
 * before the base class binds them. In read-only mode the row count comes only from a refreshing
 * state.
 */
package app.livechat

import android.graphics.Typeface
import android.view.View
import app.adapter.BaseEndlessAdapter
import app.chat.stream.ChatMessage
import app.list.state.RecordsState
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.gifting4women.R

class LiveChatAdapter(
        private val readOnly: Boolean,
        private val typeface: Typeface,
        private val typefaceBold: Typeface)
    : BaseEndlessAdapter<ChatMessage>(
        Pair(R.layout.list_live_chat_empty, EmptyMessageViewHolder::class),
        null,
        null,
        listOf(Pair(if (!readOnly) R.layout.item_chatmessage else R.layout.item_chatmessage_bubble, ChatMessageViewHolder::class)),
        null,
        null) {

    private var roomOpen = false

    private var firstMessagePending = false

    override fun onBindViewHolder(holder: BaseEndlessListViewHolder<*>, position: Int) {
        if (holder is EmptyMessageViewHolder<*>) {
            holder.emptyMessageView.visibility = if (readOnly) View.GONE else View.VISIBLE

            // A closed room takes precedence over the pending flag, and an open room with no
            // pending first message shows the "available soon" text.
            if (!roomOpen) {
                holder.emptyMessageView.text = holder.root.context.getString(R.string.nothing_here)
            } else if (firstMessagePending) {
                holder.emptyMessageView.text = holder.root.context.getString(R.string.be_the_first_to_chat)
            } else {
                holder.emptyMessageView.text = holder.root.context.getString(R.string.chat_room_available_soon)
            }
        }

        if (holder is ChatMessageViewHolder) {
            holder.setReadOnly(readOnly)
            holder.setRegularTypeface(typeface)
            holder.setBoldTypeface(typefaceBold)
        }
        super.onBindViewHolder(holder, position)
    }

    fun setRoomOpen(isOpen: Boolean) {
        roomOpen = isOpen
        notifyDataSetChanged()
    }

    fun setFirstMessagePending(pending: Boolean) {
        firstMessagePending = pending
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        if (readOnly) {
            // Read-only mode counts only the records of a Refreshing state: 0 records still gives
            // 1 row, 3 records give 3, and any other state gives 0 rows.
            return when (state()) {
                is RecordsState.Refreshing<*> -> {
                    val itemCount = (state() as RecordsState.Refreshing<*>).records.size
                    if (itemCount == 0) 1 else itemCount
                }
                else -> 0
            }
        } else {
            return super.getItemCount()
        }
    }
}
