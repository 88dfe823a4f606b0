/*
 * A plain holder that only keeps the inflated row view for MentionAdapter's bindView.
 */
package app.mention.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MentionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
