/*
 * bind observes the holder's linkData, and each update fills the title, host and image through
 * setLink. A tap opens nothing here: it calls requestRefresh on the bound holder, and does nothing
 * when no holder is bound.
 */
package uk.co.valroro.widgets.link

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.image.glide.ImageLoader
import app.link.CommentLinkData
import app.link.CommentLinkHolder
import app.scope.Bindable
import uk.co.valroro.gifting4women.R

/**
 * Compact link preview inside a comment: image, title and host. A tap is handed to the holder's
 * listener.
 */
class CommentLinkWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Bindable<CommentLinkHolder> {

    override var vm: CommentLinkHolder? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_comment_link, this, true)
        setOnClickListener { vm?.requestRefresh() }
    }

    /**
     * One instance is kept so that removeObserver in unsubscribe can find it.
     */
    private val linkObserver = Observer<CommentLinkData> { setLink(it) }

    private fun setLink(data: CommentLinkData?) {
        data ?: return
        findViewById<TextView>(R.id.comment_link_title)!!.text = data.title
        // Shows only the host part of the URL; a string that parses with no host is shown whole.
        findViewById<TextView>(R.id.comment_link_url)!!.text = Uri.parse(data.url).host ?: data.url
        val image = findViewById<ImageView>(R.id.comment_link_image)!!
        // Both branches set visibility, so an image hidden for an earlier link is shown again for
        // a later one that has an image.
        if (data.image.isEmpty()) {
            image.visibility = View.GONE
        } else {
            image.visibility = View.VISIBLE
            ImageLoader.loadUrl(image, data.image)
        }
    }

    override fun bind(owner: LifecycleOwner, vm: CommentLinkHolder) {
        // Drops the previous holder's observer first, so only the newest link fills the views.
        unsubscribe()
        this.vm = vm
        vm.linkData.observe(owner, linkObserver)
    }

    override fun unsubscribe() {
        vm?.linkData?.removeObserver(linkObserver)
        vm = null
    }
}
