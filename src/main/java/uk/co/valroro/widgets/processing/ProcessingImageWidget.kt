/*
 * Inflates a fixed placeholder layout and implements Bindable so it can stand where bound widgets
 * go. PlaceholderHolder supplies nothing to observe, so bind only records the holder and
 * unsubscribe only clears it.
 */
package uk.co.valroro.widgets.processing

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import app.empty.PlaceholderHolder
import app.scope.Bindable
import uk.co.valroro.gifting4women.R

/**
 * Placeholder shown in place of a post's media while the post is still being processed: a spinner
 * and a "processing" label. Its view model carries no data.
 */
class ProcessingImageWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Bindable<PlaceholderHolder> {

    override var vm: PlaceholderHolder? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_processing_image, this, true)
    }

    override fun bind(owner: LifecycleOwner, vm: PlaceholderHolder) {
        // The owner goes unused because no lifecycle observation is set up. Unlike the other
        // widgets, there is nothing to remove before rebinding.
        this.vm = vm
    }

    override fun unsubscribe() {
        vm = null
    }
}
