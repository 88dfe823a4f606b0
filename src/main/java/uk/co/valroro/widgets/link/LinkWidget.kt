/*
 * Renders a LinkDataHolder's LinkData as a card by observing its linkData LiveData. bind drops any
 * earlier subscription, stores the holder and observes with the owner's lifecycle. Each emitted
 * value rewrites the title, description, host and image views. unsubscribe removes the observer
 * and clears vm, so a reused widget stops reacting to the old holder. A tap calls requestRefresh
 * on whichever holder is bound at that moment, and does nothing when none is.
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
import app.link.LinkData
import app.link.LinkDataHolder
import app.scope.Bindable
import uk.co.valroro.gifting4women.R

/**
 * Preview card of a post's first link: image, title, description and host. A tap is handed to the
 * holder's listener.
 */
class LinkWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Bindable<LinkDataHolder> {

    override var vm: LinkDataHolder? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_link, this, true)
        setOnClickListener { vm?.requestRefresh() }
    }

    /**
     * Kept as one instance so that removeObserver in unsubscribe matches the same object that was
     * passed to observe.
     */
    private val linkObserver = Observer<LinkData> { setLink(it) }

    private fun setLink(data: LinkData?) {
        // A null value leaves the card showing whatever it showed before.
        data ?: return
        findViewById<TextView>(R.id.link_title)!!.text = data.title
        findViewById<TextView>(R.id.link_description)!!.text = data.description
        // Only the host part of a url with a scheme and host is shown. A string with no parsable
        // host, such as a bare word, is shown as given.
        findViewById<TextView>(R.id.link_url)!!.text = Uri.parse(data.url).host ?: data.url
        val image = findViewById<ImageView>(R.id.link_image)!!
        // An empty image URL hides the image rather than loading it.
        if (data.image.isEmpty()) {
            image.visibility = View.GONE
        } else {
            image.visibility = View.VISIBLE
            ImageLoader.loadUrl(image, data.image)
        }
    }

    override fun bind(owner: LifecycleOwner, vm: LinkDataHolder) {
        // Unsubscribing first means rebinding to a new holder never leaves the old LiveData
        // writing into this widget.
        unsubscribe()
        this.vm = vm
        vm.linkData.observe(owner, linkObserver)
    }

    override fun unsubscribe() {
        vm?.linkData?.removeObserver(linkObserver)
        vm = null
    }
}
