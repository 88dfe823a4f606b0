/*
 * Fills a navigation drawer list from a mutable list of SectionDto, one row per section showing
 * its title, a per-section text size and an optional alert badge. The two update methods write a
 * formatted count into alertMessage of each matching section and then call notifyDataSetChanged,
 * so getView redraws the badges from that shared list. Rows are reused through a ViewHolder kept
 * in the view's tag, and clicks go to the OnItemClickListener given at construction.
 */
package app.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import app.scope.ui.ComponentProvider
import app.resources.ResourceIds
import lib.view.ext.ViewBackgroundHelper
import uk.co.valroro.disciple.core.service.config.dto.SectionDto
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.text.DAppCompatTextView
import uk.co.valroro.theme.widget.text.DTextView

class MenuAdapter(
    context: Context,
    resource: Int,
    val objects: MutableList<SectionDto>,
    val listener: OnItemClickListener
) : ArrayAdapter<SectionDto>(context, resource, objects) {

    private val inflater: LayoutInflater

    init {
        ComponentProvider.from(context).component().inject(this)
        // Set once here, after injection, and used by every later getView call.
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    /**
     * Every section whose wallId equals key gets the same badge text; a count of 0 stores null,
     * which getView shows as a hidden badge.
     */
    fun updateAlertByWallId(key: String, alertCount: Int) {
        val count = formatAlertCount(alertCount)
        objects.forEach {
            if (it.wallId == key) {
                it.alertMessage = count
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Works like updateAlertByWallId but matches on section type, so all sections of one type
     * share one badge text.
     */
    fun updateAlertByType(sectionType: SectionDto.SectionType, count: Int) {
        val alertMessage = formatAlertCount(count)
        objects.forEach {
            if (it.type == sectionType) {
                it.alertMessage = alertMessage
            }
        }
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val section = objects[position]
        val retView: View
        val holder: ViewHolder
        // A row is inflated only when there is nothing to recycle; the holder goes into the tag so
        // a reused row skips the findViewById lookups.
        if (convertView == null) {
            retView = inflater.inflate(R.layout.navigation_drawer_list_element, parent, false)
            val titleView = retView.findViewById<DTextView>(R.id.menu_item_title)
            val iconView = retView.findViewById<ImageView>(R.id.menu_item_icon)
            val alertView = retView.findViewById<DAppCompatTextView>(R.id.menu_item_alert)
            holder = ViewHolder(
                titleView,
                iconView,
                alertView
            )
            retView.tag = holder
        } else {
            retView = convertView
            holder = convertView.tag as ViewHolder
        }

        holder.titleView?.text = section.title
        // The size is in pixels, read from the dimension resource that getItemHeight picks for
        // this section.
        holder.titleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, getItemHeight(section))
        // The icon is hidden here and its background cleared below, so no row shows an icon.
        holder.iconView?.visibility = View.GONE
        holder.titleView?.visibility = View.VISIBLE

        if (section.alertMessage != null) {
            holder.alertView?.visibility = View.VISIBLE
            holder.alertView?.text = section.alertMessage
        } else {
            holder.alertView?.visibility = View.GONE
        }

        holder.iconView?.let { ViewBackgroundHelper.setBackgroundDrawable(it, null) }
        view@ retView.setOnClickListener {
            // The listener gets the position shifted by one, so the first section reports 1.
            listener.onItemClick(section, position + 1)
        }

        return retView
    }

    /**
     * With one row type, any recycled convertView fits any section.
     */
    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    private class ViewHolder(val titleView: TextView?, val iconView: ImageView?, val alertView: TextView?)

    /**
     * Example: 0 gives null (no badge), 7 gives "7", and 150 gives "99+".
     */
    private fun formatAlertCount(alertCount: Int): String? = if (alertCount == 0) null else if (alertCount > 99) "99+" else alertCount.toString()

    /**
     * Only a section that is both a wall and the artist default wall uses navbar_artist_item; all
     * others use navbar_item.
     */
    private fun getItemHeight(section: SectionDto): Float {
        return if (section.isWall && section.artistDefaultWall) {
            context.resources.getDimension(R.dimen.navbar_artist_item)
        } else {
            context.resources.getDimension(R.dimen.navbar_item)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(sectionDto: SectionDto, position: Int)
    }
}
