/*
 * Shows a post author's name, time, group, sponsored label and badges, and keeps them current by
 * observing an AuthorViewModel's authorData. bind attaches it to a lifecycle owner: it first drops
 * any earlier binding, then observes the data and binds the child avatar widget. unsubscribe
 * undoes both and clears vm, after which clicks on the name and group do nothing.
 */
package uk.co.valroro.widgets.author

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.scope.Bindable
import app.dialog2.RelativeTimeFormatter
import app.post.author.AuthorData
import app.post.author.AuthorViewModel
import app.post.author.addBadges
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.text.DTextView
import uk.co.valroro.widgets.avatar.AvatarWidget

class AuthorWidget @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), Bindable<AuthorViewModel> {

    override var vm : AuthorViewModel? = null

    private val avatarWidget: AvatarWidget
    /**
     * Kept as a single instance so unsubscribe can remove exactly the observer that bind added.
     */
    private val vmObserver : Observer<AuthorData> = Observer { setAuthor(it) }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_author, this, true)

        avatarWidget = findViewById<AvatarWidget>(R.id.post_fan_avatar)!!
        findViewById<DTextView>(R.id.post_fan_name)!!.setOnClickListener { vm?.resetAvatarWidget() }
        findViewById<DTextView>(R.id.statusitem_group_name)!!.setOnClickListener { vm?.notifyAuthorChanged() }
    }

    private fun setAuthor(authorData: AuthorData?) {
        // A null update leaves the views as they were. When sponsored is true, the group, "to" and
        // date views are hidden and the sponsored label is shown; false or null does the reverse.
        // The group pair is hidden regardless when groupName is null.
        authorData?.run {


            findViewById<DTextView>(R.id.post_fan_name)!!.let {
                it.text = name
            }

            findViewById<DTextView>(R.id.statusitem_datetext)!!.let {
                it.text = RelativeTimeFormatter.formatRelativeDateTime(context, publishedAt)
            }

                if (groupName != null) {
                    findViewById<DTextView>(R.id.statusitem_group_name)!!.let {
                        it.text = groupName
                        it.visibility = if (authorData.sponsored == true) View.GONE else View.VISIBLE
                    }

                    findViewById<DTextView>(R.id.statusitem_to)!!.let{
                        it.visibility = if (authorData.sponsored == true) View.GONE else View.VISIBLE
                    }
                }
                else {
                    findViewById<DTextView>(R.id.statusitem_group_name)!!.visibility = GONE
                    findViewById<DTextView>(R.id.statusitem_to)!!.visibility = GONE
                }

            findViewById<DTextView>(R.id.statusitem_datetext)!!.visibility = if (authorData.sponsored == true) View.GONE else View.VISIBLE

            findViewById<DTextView>(R.id.statusitem_sponsored)!!.let {
                it.visibility = if (authorData.sponsored == true) View.VISIBLE else View.GONE
            }

            (if (badgesEnabled) badges else null)
                    ?.sortedWith(BadgePositionComparator())
                    ?.take(3)?.let {
                        // When badges are enabled, the three lowest-position badges are appended
                        // to the name view through addBadges with 11f.
                        findViewById<DTextView>(R.id.post_fan_name)!!.addBadges(it, 11f)
                    }

        }
    }

    override fun bind(owner: LifecycleOwner, vm: AuthorViewModel) {
        // Drops the observer and avatar binding of any previous view model so that binding again
        // does not leave the old subscription active.
        unsubscribe()

        this.vm = vm

        vm.authorData.observe(owner, vmObserver)

        avatarWidget.bind(owner, vm.avatarWidget)
    }

    override fun unsubscribe() {
        vm?.authorData?.removeObserver(vmObserver)
        avatarWidget.unsubscribe()
        vm = null
    }

}
