/*
 * Renders one group item: it observes the bound view model's entry and, for a GroupItem, shows the
 * switcher's first child with the group's image and name, otherwise the second child with a blank
 * name. bind always calls unsubscribe first, which detaches the previous observer, clears the
 * image view through ImageLoader and drops the view model reference, so a recycled widget carries
 * nothing from its last item. Taps go to the bound view model, if any.
 */
package app.groups.horizontal.item

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.ViewSwitcher
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.scope.Bindable
import app.image.glide.ImageLoader
import app.image.glide.ImageScaleType
import app.mention.view.dpToPx
import ui.view.click.clicked as clickBinder
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupListEntry
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.text.DTextView
import uk.co.valroro.view.CropImageView

class GroupItemWidget @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), Bindable<GroupItemViewModel> {

    private val entryObserver = Observer<GroupListEntry?> { setGroupEntry(it) }

    override var vm: GroupItemViewModel? = null

    //<editor-fold desc="Initializers">
    init {
        LayoutInflater.from(context).inflate(R.layout.widget_horizontal_group_item, this, true)
        findViewById<CropImageView>(R.id.horizontal_group_item_image)!!.setCropFocus(0.5f, 0.5f)

        // Clicks while no view model is bound do nothing.
        clickBinder {
            vm?.notifyClicked()
        }
    }
    //</editor-fold>

    //<editor-fold desc="Content setter">
    private fun setGroupEntry(entry: GroupListEntry?) {
        // A null entry leaves whatever the widget last showed.
        entry?.let {
            when (entry) {
                is GroupListEntry.GroupItem -> {
                    findViewById<ViewSwitcher>(R.id.horizontal_group_item_switcher)!!.run {
                        displayedChild = 0
                    }

                    // Set image
                    entry.group.image?.versions?.let {
                        // Loaded only when the group has image versions, otherwise the image view
                        // is left alone here; the size is 72 dp converted to pixels and
                        // R.drawable.gradient_groups_item is passed as the placeholder.
                        ImageLoader.instance.loadVersionWithPlaceholder(
                                it,
                                findViewById<CropImageView>(R.id.horizontal_group_item_image)!!,
                                ImageScaleType.PLAIN,
                                context.dpToPx(72),
                                R.drawable.gradient_groups_item
                        )
                    }

                    // Set name
                    findViewById<DTextView>(R.id.horizontal_group_item_name)!!.run {
                        setText(entry.group.name)
                    }
                }
                else -> {
                    // Any entry that is not a GroupItem switches to the second child and blanks
                    // the name; no image is loaded.
                    findViewById<ViewSwitcher>(R.id.horizontal_group_item_switcher)!!.run {
                        displayedChild = 1
                    }

                    findViewById<DTextView>(R.id.horizontal_group_item_name)!!.run {
                        text = ""
                    }
                }
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="View model binding">
    override fun bind(owner: LifecycleOwner, vm: GroupItemViewModel) {
        // Close old viewModel first
        unsubscribe()

        // Save link
        this.vm = vm

        // Listen for entry changes
        vm.entryLiveData.observe(owner, entryObserver)
    }

    override fun unsubscribe() {
        // Remove observers
        vm?.entryLiveData?.removeObserver(entryObserver)

        // Clear image loading resources
        findViewById<CropImageView>(R.id.horizontal_group_item_image)!!.run {
            // Runs on every unsubscribe, including the one at the start of bind, even when no view
            // model was bound.
            ImageLoader.instance.clear(this)
        }

        // release links
        vm = null
    }
    //</editor-fold>
}
