/*
 * Hosts a wall post view, pausing and resuming its image list with attachment, and resets the list
 * when the adapter reports this post visible.
 */
package app.wall.feed

import app.feed.post.WallItemVM
import app.feed.post.WallView
import ui.recycler.BindingViewHolder
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

class LoadingHolder(val widget: WallView) : BindingViewHolder(WidgetViewHolder(widget)) {

    private var subscription: Disposable? = null

    override fun onAttached() {
        super.onAttached()

        // Takes image list updates while on screen and stops on detach; keep the pair in step.
        widget.resumeImageList()
    }

    override fun onDetached() {
        super.onDetached()

        widget.pauseImageList()
        subscription?.dispose()
        subscription = null
    }

    fun subscribeVisible(visibleEvent: PublishSubject<String>) {
        subscription?.dispose()

        subscription = visibleEvent.subscribe(
            { id ->
                (wrap.bindable.vm as WallItemVM?)?.takeIf { it.id == id }?.let {
                    // A socialVM count of 1 or less leaves the image list alone, while a count of
                    // 3 resets it.
                    if (it.socialVM.count > 1) {
                        widget.resetImageList()
                    }
                }
            },
            LoadingErrorPrinter
        )
    }

    private object LoadingErrorPrinter : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            error.printStackTrace()
        }
    }
}
