/*
 * Builds a chat message input from an inflated layout: a text field, a send button inside a
 * clickable container, and a progress bar. A text watcher enables sending only while the field has
 * text, and a container tap passes the text to the bound StatusViewModel. bind wires the view
 * model's sent-message stream, loading state and hint streams to this widget, so loading swaps the
 * send button for the progress bar and a non-null hint locks the field. unsubscribe detaches all
 * of these, and bind calls it first so rebinding never leaves old observers attached.
 */
package uk.co.valroro.domain.input

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.scope.Bindable
import app.core.common.extensions.visible
import ui.style.colorWithAlpha
import ui.style.themeOfView
import ui.style.withStyledAttributes
import app.ui.status.StatusViewModel
import kotlinx.android.synthetic.main.widget_message_input.view.*
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import org.jetbrains.anko.enabled
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.lines
import org.jetbrains.anko.onClick
import org.jetbrains.anko.singleLine
import uk.co.valroro.gifting4women.R

class MessageInputWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), Bindable<StatusViewModel> {

    override var vm: StatusViewModel? = null
    private var defaultHint: String = context.getString(R.string.type_your_message)

    init {
        // The first styleable attribute overrides the default hint
        context.withStyledAttributes(attrs, R.styleable.MessageInputWidget) {
            if (it.hasValue(0))
                // hasValue guards getString, so a present value is non-null here.
                defaultHint = it.getString(0)!!
        }
        LayoutInflater.from(context).inflate(R.layout.widget_message_input, this, true)
        fm_chat_content.apply {
            hint = defaultHint
            this.hintTextColor = this@MessageInputWidget.themeOfView.color("post_text").colorWithAlpha(0.4F)
        }
        // Starts disabled because the field starts empty and the watcher only fires on later
        // edits.
        btn_send_container.isEnabled = false
        btn_send.isEnabled = false
        btn_send_container?.let { container ->
            container.onClick {
                val text = fm_chat_content.text.toString()
                // With no view model bound, a tap does nothing.
                vm?.submit(text)
            }
        }
        fm_chat_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                editable?.apply {
                    // Any character, including a single space, counts, so " " enables sending.
                    val enable = length > 0
                    btn_send_container.isEnabled = enable
                    btn_send.isEnabled = enable
                }
            }

            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        })
    }

    // A non-null hint replaces the default one and disables sending
    fun updateInputHint(hint: String?) {
        // Any hint update also ends the loading look, showing the send button again.
        btn_send.visibility = View.VISIBLE
        progress_bar_send.visibility = View.GONE
        if (hint != null) {
            fm_chat_content.hint = hint
            fm_chat_content.enabled = false
            btn_send.isEnabled = false
            btn_send_container.isEnabled = false
        } else {
            fm_chat_content.hint = defaultHint
            fm_chat_content.enabled = true
            // Elvis binds tighter than the comparison, so this is (length ?: 0) > 0: "hi" gives 2
            // > 0, true, and null text gives 0 > 0, false.
            val isInputNotEmpty = fm_chat_content.text?.length ?: 0 > 0
            btn_send.isEnabled = isInputNotEmpty
            btn_send_container.isEnabled = isInputNotEmpty
        }
    }

    fun setHintRes(res: Int) {
        // A resource string is never null, so this path always locks the field and send controls.
        updateInputHint(context.getString(res))
    }

    fun clearInput() {
        btn_send.visibility = View.VISIBLE
        progress_bar_send.visibility = View.GONE
        // Setting empty text fires the watcher, which disables both send controls.
        fm_chat_content.setText("")
        fm_chat_content.isEnabled = true
    }

    fun configureInput() {
        fm_chat_content.lines = 1
        fm_chat_content.singleLine = true
    }

    override fun bind(owner: LifecycleOwner, vm: StatusViewModel) {
        unsubscribe()
        this.vm = vm
        // Results arrive on the main thread, so clearInput can touch the views, and the error
        // consumer does nothing.
        subscription = vm.messageSent().subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Boolean> { clearInput() }, Consumer<Throwable> { })
        // These observers are tied to the owner's lifecycle, and unsubscribe removes them
        // explicitly when rebinding.
        vm.loading.observe(owner, loadingObserver)
        vm.hint().observe(owner, hintObserver)
        vm.hintRes().observe(owner, hintResObserver)
    }

    private val loadingObserver = object : Observer<Boolean> {
        override fun onChanged(loading: Boolean) = setLoading(loading)
    }

    private val hintObserver = object : Observer<String> {
        override fun onChanged(hint: String?) = updateInputHint(hint)
    }

    private val hintResObserver = object : Observer<Int> {
        // A null resource id leaves the current hint unchanged instead of restoring the default.
        override fun onChanged(hintRes: Int?) = hintRes?.let { setHintRes(it) } ?: Unit
    }

    fun setLoading(isLoading: Boolean) {
        btn_send.visible(!isLoading)
        progress_bar_send.visible(isLoading)
        // Only the field and button visibility change, while the send controls keep their enabled
        // state.
        fm_chat_content.isEnabled = !isLoading
    }

    override fun unsubscribe() {
        subscription?.dispose()
        subscription = null
        vm?.loading?.removeObserver(loadingObserver)
        vm?.hint()?.removeObserver(hintObserver)
        vm?.hintRes()?.removeObserver(hintResObserver)
        // Clearing vm comes last because the removals above need the old view model.
        vm = null
    }

    private var subscription: Disposable? = null
}
