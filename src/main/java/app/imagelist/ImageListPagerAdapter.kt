/*
 * Pages media items in a ViewPager, one MediaView per page. updateData fills items by index and
 * either rebuilds them with a fresh maxHeight or rebinds live views. instantiateItem builds each
 * page from items, sized to screenWidth and maxHeight, and keeps it in views until destroyItem
 * releases it.
 */
package app.imagelist

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.PagerAdapter
import app.mention.view.dpToPx
import app.core.base.ui.view.dpToPxLimit
import app.ui.imagepager.ImageClickListener
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import ui.media.MediaView
import ui.media.MediaViewModel
import ui.style.colorWithAlpha
import ui.style.themeOfView
import uk.co.valroro.gifting4women.R
import uk.co.valroro.view.AspectRatioImageView

class ImageListPagerAdapter(val context: Context) : PagerAdapter() {
	var itemClickListener: ImageClickListener? = null
	var maxHeight = 0
	var lifecycleOwner: LifecycleOwner? = null
	val views: MutableMap<Int, MediaView> = mutableMapOf()
	val items: MutableMap<Int, MediaViewModel> = mutableMapOf()

	var screenWidth = context.resources.displayMetrics.widthPixels
	val maxHeightLimit = dpToPx(context, 300).toInt()

	var layoutMode = 1

	override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
		val view = obj as MediaView
		view.clearImage()
		view.unsubscribe()
		views.remove(position)
		container.removeView(view)
	}

	override fun getCount() = items.size

	/**
	 * Returning POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so
	 * all pages are recreated from items.
	 */
	override fun getItemPosition(obj: Any) = POSITION_NONE

	override fun instantiateItem(container: ViewGroup, position: Int): Any {
		val view = MediaView(container.context)
		views[position] = view
		views[position]?.findViewById<AspectRatioImageView>(R.id.widget_media_image)?.let {
			// Mode 1 caps the image at the computed maxHeight; any other value uses dpToPxLimit
			// with 1920.
			when(layoutMode) {
				1 ->
					it.maxHeight = maxHeight
				else -> it.maxHeight = dpToPxLimit(container, 1920).toInt()
			}

			it.setOnClickListener {
				itemClickListener?.onClick(position)
			}
		}
		view.setRequestedSize(screenWidth, maxHeight)
		views[position]?.setBackgroundColor(colorWithAlpha(themeOfView(container).color("post_detail"), 0.2f))
		// Both !! operands throw if lifecycleOwner is unset or no item exists at this position.
		view.bind(lifecycleOwner!!, items[position]!!)
		container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
		return view
	}

	override fun isViewFromObject(view: View, obj: Any) = view == obj

	/**
	 * With several items the height is the tallest screenWidth / aspectRatio, capped at
	 * maxHeightLimit: width 1080 with ratios 1.5 and 0.75 gives 720 and 1440, so 1440, or the
	 * limit if smaller. One item uses its own ratio, or 1.0 if absent, with no cap; no items
	 * leaves 0.
	 */
	fun recalculateMaxHeight() {
		maxHeight = 0
		when {
			(items.size > 1) -> {
				items.forEach {
					maxHeight = max(maxHeight, (screenWidth / it.value.aspectRatio).roundToInt())
				}
				maxHeight = min(maxHeight, maxHeightLimit)
			}
			(items.size == 1) -> {
				maxHeight = ((screenWidth.toFloat() / (items[0]?.aspectRatio ?: 1.0f)).toInt())
			}
		}
	}

	fun clearViews() {
		views.forEach {
			it.value.clearImage()
			it.value.unsubscribe()
		}
		items.clear()
	}

	// Replaces the items when any url changed, otherwise rebinds the existing views.
	fun updateData(data: List<MediaViewModel>): Boolean {
		// Equal length with every url matching at each index counts as unchanged, so three
		// matching items are rebound and false is returned.
		var dataSetChanged = data.size != items.size
		var i = 0
		while(i < data.size && !dataSetChanged) {

			dataSetChanged = data[i].liveData.value?.url != items[i]?.liveData?.value?.url
			i++
		}
		if(dataSetChanged) {
			clearViews()
			data.forEachIndexed { index, item -> items[index] = item }
			recalculateMaxHeight()
		} else {
			for(i in data.indices) {
				items[i] = data[i]
				views[i]?.bind(lifecycleOwner!!, data[i])
			}
		}
		return dataSetChanged
	}
}
