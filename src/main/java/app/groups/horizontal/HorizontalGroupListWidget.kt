/*
 * Shows a HorizontalGroupListViewModel as a horizontally scrolling RecyclerView. bind creates the
 * adapter on first use, observes the view model's group list and restores a saved scroll position;
 * each emitted list is turned into item view models by setGroups and handed to the adapter. Scroll
 * state is written back to the view model when an item is clicked and on unsubscribe, but not when
 * bind swaps view models. Item view models are cached by group id for the life of the widget.
 */
package app.groups.horizontal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.scope.Bindable
import app.groups.horizontal.item.GroupItemViewModel
import app.groups.horizontal.item.HorizontalGroupItemListener
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupListEntry
import uk.co.valroro.gifting4women.R

class HorizontalGroupListWidget @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), Bindable<HorizontalGroupListViewModel> {

    override var vm: HorizontalGroupListViewModel? = null
    var adapter: HorizontalGroupAdapter? = null

    private val groupsObserver = Observer<List<GroupListEntry>> { setGroups(it) }
    /**
     * Cache of item view models by group id, so a group seen again keeps its view model and only
     * its entry is updated.
     */
    private val entryMap = mutableMapOf<String, GroupItemViewModel>()
    private val itemListener = object : HorizontalGroupItemListener {
        override fun onItemClicked(item: GroupItemViewModel) {
            // Scroll state is stored on the view model before the click is forwarded, so a later
            // bind can restore it.
            saveScrollState()
            vm?.onItemClicked(item)
        }
    }

    //<editor-fold desc="Initializers">
    init {
        LayoutInflater.from(context).inflate(R.layout.widget_horizontal_group_list, this, true)

        findViewById<RecyclerView>(R.id.horizontal_group_list_list)!!.run {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
    }
    //</editor-fold>

    //<editor-fold desc="Content setter">
    fun setGroups(newList: List<GroupListEntry>?) {
        // A null list is ignored. Example: after [A, B], a list [B, C] reuses B's view model with
        // the new entry, creates one for C, and leaves A in entryMap.
        newList?.let {
            val newViewModels = mutableListOf<GroupItemViewModel>()
            it.forEach {
                val vm: GroupItemViewModel
                if (entryMap.containsKey(it.id)) {
                    vm = entryMap[it.id]!!
                    vm.entryLiveData.value = it
                } else {
                    vm = GroupItemViewModel(it.id, it, itemListener)
                    entryMap[it.id] = vm
                }
                newViewModels.add(vm)
            }
            // Before the first bind there is no adapter, so the built list is dropped here.
            adapter?.items = newViewModels
        }
    }
    //</editor-fold>

    fun saveScrollState() {
        vm?.run {
            val recycler = findViewById<RecyclerView>(R.id.horizontal_group_list_list)!!
            savedState = recycler.layoutManager?.onSaveInstanceState()
        }
    }

    //<editor-fold desc="View model binding">
    override fun bind(owner: LifecycleOwner, vm: HorizontalGroupListViewModel) {
        // Close old viewModel first
        release(false)

        // Set adapters (if needed)
        if (adapter == null) {
            // Created once, with the first owner; later binds with another owner keep this
            // adapter.
            adapter = HorizontalGroupAdapter(owner)
            // Bind adapter to list
            findViewById<RecyclerView>(R.id.horizontal_group_list_list)!!.run {
                adapter = this@HorizontalGroupListWidget.adapter
            }
        }

        // Save viewModel reference
        this.vm = vm

        // Track content changes
        vm.groupsLiveData.observe(owner, groupsObserver)

        // restore scroll state
        vm.savedState?.let {
            // Runs after observing, by which time the current list may already have reached the
            // adapter.
            val recycler = findViewById<RecyclerView>(R.id.horizontal_group_list_list)!!
            recycler.layoutManager?.onRestoreInstanceState(it)
        }
    }

    private fun release(saveInstanceState: Boolean) {
        // bind passes false, so swapping view models leaves the old one's savedState as it was;
        // unsubscribe passes true.
        if (saveInstanceState) {
            saveScrollState()
        }

        // Release groups data observer to prevent live data observation
        vm?.groupsLiveData?.removeObserver(groupsObserver)

        // Release links
        vm = null
    }

    override fun unsubscribe() {
        release(true)
    }
    //</editor-fold>
}
