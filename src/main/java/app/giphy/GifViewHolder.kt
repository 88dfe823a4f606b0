/*
 * Shows one GifResult as an image and reports clicks with the result and its ImageView. bindGif
 * stores the bound gif for the click listener, loads its image URL and sets a transition name
 * based on position.
 */
package app.giphy

import android.view.View
import android.widget.ImageView
import app.account.mapping.Identifiable
import app.image.glide.ImageLoader
import org.jetbrains.anko.onClick
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.disciple.core.repository.giphy.model.GifResult
import uk.co.valroro.gifting4women.R

class GifViewHolder(val root: View, onClick: (GifResult, View) -> Unit) : BaseEndlessListViewHolder2(root) {
    var currentGif: GifResult? = null
    /**
     * Looked up on first use; the !! throws if the layout has no image1 view.
     */
    private val imageView by lazy { root.findViewById<ImageView>(R.id.image1)!! }

    init {
        // Clicks before the first bind are ignored
        root.onClick { _ -> currentGif?.let { gif -> onClick(gif, imageView) } }
    }

    /**
     * The cast throws for data that is not a GifResult.
     */
    override fun bindCustomView(data: Identifiable?, viewState: Any?) = bindGif(data as GifResult, viewState)

    fun bindGif(element: GifResult, viewState: Any?) {
        super.bindCustomView(element, viewState)
        currentGif = element
        ImageLoader.instance.loadUrl(imageView, element.image ?: "")
        // The name differs per adapter position; for example, row 3 gets zoomy_3.
        imageView.transitionName = "zoomy_" + adapterPosition
    }
}
