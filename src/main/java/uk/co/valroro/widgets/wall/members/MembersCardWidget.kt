/*
 * A card with a title, a RecyclerView of members and a "see all" button, bound to a
 * MembersWidgetVm. Each MembersData emitted by the view model's membersLiveData goes to
 * setMembers, which fills the title, shows or hides "see all" and passes the members to the
 * adapter. Avatar and "see all" clicks go back to the view model and are dropped while no view
 * model is bound. The colour setters may be called at any time; the username colour is applied
 * through the adapter.
 */
package uk.co.valroro.widgets.wall.members

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.scope.Bindable
import app.avatar.AvatarController
import app.wall.members.MembersAdapter
import app.wall.members.MembersClickListener
import app.wall.members.MembersData
import app.wall.members.MembersWidgetVm
import app.wall.members.OpenMembersData
import org.jetbrains.anko.onClick
import org.jetbrains.anko.textColor
import uk.co.valroro.domain.members.MembersFragment
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.text.DTextView

class MembersCardWidget @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Bindable<MembersWidgetVm> {

    /**
     * Null until bind and again after unsubscribe.
     */
    override var vm: MembersWidgetVm? = null
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Kept in a field so that unsubscribe can remove this exact observer instance.
     */
    private val dataObserver = Observer<MembersData> { members ->
        setMembers(members)
    }

    /**
     * The open request reads the title's current text when it is clicked, so it reflects the most
     * recent setMembers call.
     */
    private val membersAdapter = MembersAdapter(object : MembersClickListener{
        override fun onSeeAllClick(s: String?, type: MembersFragment.MemberType) {
            vm?.onOpenMembers(OpenMembersData(s, findChildView<DTextView>(R.id.title).text.toString(), type))
        }

        override fun onAvatarClick(avatarWidgetVm: AvatarController) {
            vm?.onAvatarClicked(avatarWidgetVm)
        }
    })

    init {
        LayoutInflater.from(context).inflate(R.layout.wall_widget_members_card, this, true)
        // The adapter is attached once here; bind only gives it a new owner.
        findChildView<RecyclerView>(R.id.membersList).adapter = membersAdapter
    }

    override fun bind(owner: LifecycleOwner, vm: MembersWidgetVm) {
        unsubscribe()
        // The adapter receives the new lifecycle owner and is then refreshed, so existing rows are
        // rebound with it.
        membersAdapter.setOwner(owner)
        membersAdapter.notifyDataSetChanged()
        this.vm = vm
        this.vm?.membersLiveData?.observe(owner, dataObserver)
    }

    fun setMembers(data: MembersData) {
        findChildView<DTextView>(R.id.title).apply {
            // titleRes is a format string that takes formattedMembersCount as its argument.
            text = this@MembersCardWidget.context.getString(data.titleRes, data.formattedMembersCount)
        }

        findChildView<DTextView>(R.id.seeAll).apply {
            visibility = if (data.seeAllButtonVisible) View.VISIBLE else View.GONE
        }

        membersAdapter.setItems(data.members)

        // The listener is replaced on each update so that it uses this data's id and type.
        findChildView<DTextView>(R.id.seeAll).onClick {
            vm?.onOpenMembers(OpenMembersData(data.id, findChildView<DTextView>(R.id.title).text.toString(), data.type))

        }
    }

    fun setSeeAllTextColor(color: Int) {
        findChildView<DTextView>(R.id.seeAll).textColor = color
    }

    fun setTitleTextColor(color: Int) {
        findChildView<DTextView>(R.id.title).textColor = color
    }

    fun setUsernameColor(color: Int) {
        membersAdapter.setTextColor(color)
        // Forces the visible rows to redraw with the new colour.
        membersAdapter.notifyDataSetChanged()
    }

    override fun unsubscribe() {
        vm?.membersLiveData?.removeObserver(dataObserver)
        vm = null
    }

    // Looks up a child view by id, caching the result for later calls.
    fun <V : View?> findChildView(@IdRes viewId: Int): V {
        // The same lazy cache as before: a null result is not kept, so a missing id is looked up
        // again on each call.
        if (viewCache == null) viewCache = hashMapOf()

        var view = viewCache?.get(viewId)
        if (view == null) {
            view = findViewById<V>(viewId)
            viewCache?.put(viewId, view)
        }
        return view as V
    }

}
