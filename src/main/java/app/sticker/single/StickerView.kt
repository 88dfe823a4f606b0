/*
 * Custom view that shows one sticker image. bind attaches it to a StickerViewModel's LiveData
 * under a lifecycle owner, and taps on the view are forwarded to that view model.
 */
package app.sticker.single

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.image.glide.loadInto
import uk.co.valroro.gifting4women.R
import uk.co.valroro.widgets.sticker.single.StickerData
import app.scope.Bindable

class StickerView @JvmOverloads constructor(
    context: Context,
    attrs  : AttributeSet?  = null,
    defStyle: Int = 0
): FrameLayout(context, attrs, defStyle), Bindable<StickerViewModel> {

    override var vm: StickerViewModel? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.widget_sticker, this, true)

        // Taps before bind, or after unsubscribe, do nothing because vm is null.
        setOnClickListener { vm?.notifyClick() }
    }

    private val stickerObserver = object : Observer<StickerData> {
        override fun onChanged(data: StickerData?) {
            setStickerData(data)
        }
    }

    private fun setStickerData(stickerData: StickerData?) {
        // A null value or a null url leaves the previously loaded image in place.
        stickerData?.url?.let {
            val stickerPhoto = findViewById<ImageView>(R.id.widget_sticker_image)!!
            stickerPhoto.loadInto(it)
        }

    }

    override fun bind(owner: LifecycleOwner, vm: StickerViewModel) {
        // Detaching from any earlier view model first keeps a recycled view down to a single
        // observer.
        unsubscribe()
        this.vm = vm

        vm.stickerData.observe(owner, stickerObserver)
    }

    override fun unsubscribe() {
        vm?.stickerData?.removeObserver(stickerObserver)

        vm = null
    }
}
