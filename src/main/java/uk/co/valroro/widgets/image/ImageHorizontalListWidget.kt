/*
 * bind observes the view model's uiData with the given lifecycle owner, and each update flows
 * through setData into the pager adapter and then the page counter. The view model's position is
 * kept in sync both ways: page swipes write it, and changed data restores the pager to it. pause
 * and resume detach and reattach the same observer; unsubscribe also drops the view model and
 * owner, so resume does nothing until bind runs again.
 */
package uk.co.valroro.widgets.image

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import app.imagelist.ImageHorizontalListUiData
import app.imagelist.ImageListPagerAdapter
import app.imagelist.ImageListViewModel
import app.scope.Bindable
import app.ui.imagepager.ImageClickListener
import uk.co.valroro.gifting4women.R

/**
 * A post's or comment's media as a horizontal pager with a "1/3" page counter when there is more
 * than one item. Taps go to the view model with the tapped index.
 */
class ImageHorizontalListWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Bindable<ImageListViewModel> {

    override var vm: ImageListViewModel? = null
    private var owner: LifecycleOwner? = null
    private val adapter = ImageListPagerAdapter(context)
    private var showDots = false

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_image_horizontal_list, this, true)
        adapter.itemClickListener = object : ImageClickListener {
            override fun onClick(position: Int) {
                vm?.notifyItemClick(position)
            }
        }
        pager.adapter = adapter
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                vm?.position = position
                updateCounter()
            }
        })
    }

    private val pager: ViewPager get() = findViewById(R.id.image_list_pager)!!
    private val counter: TextView get() = findViewById(R.id.image_list_counter)!!

    /**
     * Properties and init run in declaration order, so this is still unset during init, which must
     * not use it; one kept instance lets removeObserver find it.
     */
    private val listObserver = Observer<ImageHorizontalListUiData> { setData(it) }

    /** Type 1 caps pages at a shared height (posts); any other type lets tall images grow (comments). */
    fun setListType(type: Int) {
        adapter.layoutMode = type
    }

    private fun setData(data: ImageHorizontalListUiData?) {
        data ?: return
        showDots = data.showDots
        // Only when updateData returns true is the adapter notified, the height reset and the page
        // restored, so the same URLs arriving again keep the user's page.
        if (adapter.updateData(data.urls)) {
            adapter.notifyDataSetChanged()
            pager.layoutParams = pager.layoutParams.apply { height = if (adapter.maxHeight > 0) adapter.maxHeight else LayoutParams.WRAP_CONTENT }
            // The stored position is clamped into the new list: with 3 items a saved 5 becomes 2,
            // and an empty list or a missing view model gives 0.
            pager.setCurrentItem(vm?.position?.coerceIn(0, maxOf(adapter.count - 1, 0)) ?: 0, false)
        }
        updateCounter()
    }

    private fun updateCounter() {
        counter.visibility = if (showDots) View.VISIBLE else View.GONE
        // Pages are numbered from one, so currentItem 0 of three reads 1/3.
        counter.text = "${pager.currentItem + 1}/${adapter.count}"
    }

    /** Stops taking updates, e.g. while the row is off screen. */
    fun pause() {
        vm?.uiData?.removeObserver(listObserver)
    }

    /** Takes updates again after pause, refreshing from the latest data. */
    fun resume() {
        val owner = owner ?: return
        val vm = vm ?: return
        // Removing before observing makes LiveData treat the observer as new, so it redelivers the
        // current value once the owner is active, even without a prior pause.
        vm.uiData.removeObserver(listObserver)
        vm.uiData.observe(owner, listObserver)
    }

    /** Goes back to the first item. */
    fun reset() {
        vm?.position = 0
        pager.setCurrentItem(0, false)
        updateCounter()
    }

    override fun bind(owner: LifecycleOwner, vm: ImageListViewModel) {
        // Detaches any previous view model first, so a reused widget never listens to two.
        unsubscribe()
        this.vm = vm
        this.owner = owner
        adapter.lifecycleOwner = owner
        vm.uiData.observe(owner, listObserver)
    }

    override fun unsubscribe() {
        vm?.uiData?.removeObserver(listObserver)
        vm = null
        owner = null
    }
}
