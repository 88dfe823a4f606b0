/*
 * Shows a text button whose label comes from a bound controller's observed data and whose taps go
 * back to that controller. The click listener is installed once at construction and reads vm at
 * tap time, so rebinding never replaces it.
 */
package uk.co.valroro.widgets.button

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.scope.Bindable
import app.button.ButtonController
import app.button.ButtonData
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.text.DTextView

class ButtonWidget : FrameLayout, Bindable<ButtonController> {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    )

    override var vm: ButtonController? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_button, this, true)
        findViewById<DTextView>(R.id.post_action_button)!!.setOnClickListener {
            vm?.notifyListener()
        }
    }

    private fun setButton(buttonData: ButtonData?) {
        // A null value leaves the label from the previous update in place.
        if (buttonData != null) {
            findViewById<DTextView>(R.id.post_action_button)!!.text = buttonData.name
        }
    }

    override fun bind(owner: LifecycleOwner, vm: ButtonController) {
        // Detaches buttonObserver from the previous controller's data before attaching it to the
        // new one.
        unsubscribe()
        this.vm = vm
        vm.data.observe(owner, buttonObserver)
    }

    /**
     * Initialised at construction after the init block; only bind and unsubscribe use it, and both
     * run after construction.
     */
    private val buttonObserver = Observer<ButtonData> {
        setButton(it)
    }

    override fun unsubscribe() {
        vm?.data?.removeObserver(buttonObserver)
        vm = null
    }
}
