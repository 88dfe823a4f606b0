/*
 * Turns MessagePresenter messages into snackbars when an anchor view exists and into toasts
 * otherwise. Implementers supply the context, the anchor and rotated views, the observer and the
 * log tag. observeMessages attaches that observer to the presenter's message stream, and
 * consumeMessages detaches it. Each message kind selects a builder: error kinds are logged and get
 * error styling, text messages follow their MessageStyle, and HideMessage shows nothing.
 */
package app.ui.messages

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.logging.LogHub
import app.message.MessagePresenter
import app.message.MessagePresenter.Message
import app.message.MessagePresenter.Message.EmptyMessage
import app.message.MessagePresenter.Message.ErrorMessage
import app.message.MessagePresenter.Message.HideMessage
import app.message.MessagePresenter.Message.ResIdMessage
import app.message.MessagePresenter.Message.TextMessage
import app.message.MessagePresenter.MessageStyle
import ui.style.withAlpha
import com.google.android.material.snackbar.Snackbar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.gifting4women.R

interface MessageView {

    fun getContext(): Context?
    val anchorView: View?
    val rotatedView: View?
    fun getDefaultAnchor(): View? = null

    fun makeGreenSnackbar(container: View, text: String): Snackbar {
        val snackbar = Snackbar.make(container, text, Snackbar.LENGTH_SHORT)
        val snackbarView = snackbar.view
        val bg = withAlpha(0x01963E, 1f)
        snackbarView.setBackgroundColor(bg)
        val snackbarTextId = R.id.snackbar_text
        val textView = snackbarView.findViewById<View>(snackbarTextId) as TextView
        val color = withAlpha(0xF4FAF5, 1f)
        textView.setTextColor(color)
        snackbar.setActionTextColor(withAlpha(0xF4FAF5, 1f))
        return snackbar
    }

    fun showMessage(message: Message) {
        // anchorView is copied to a local so that the null check and the call use the same value
        // of this interface property.
        val anchorView = this.anchorView
        if (anchorView != null) {
            showMessageInView(anchorView, message)
        } else {
            showMessageFallback(message)
        }
    }

    fun makeErrorSnackbar(container: View, basicError: BasicError): Snackbar {
        val snackbar = Snackbar.make(container, basicError.errorMessage, Snackbar.LENGTH_SHORT)
        val snackbarView = snackbar.view
        // toInt is needed because this ARGB literal is larger than Int.MAX_VALUE and so is typed
        // as Long.
        snackbarView.setBackgroundColor(0xFFFF0000.toInt())
        val snackbarTextId = R.id.snackbar_text
        val textView = snackbarView.findViewById<View>(snackbarTextId) as TextView
        val color = withAlpha(0xF4FAF5, 1f)
        textView.setTextColor(color)
        snackbar.setActionTextColor(withAlpha(0xF4FAF5, 1f))
        // The layout is flipped only when the snackbar is attached to the rotated view itself.
        // EmptyMessage and any other error shown in that view take this path.
        if (container == rotatedView && rotatedView != null) {
            rotateSnackbarLayout(snackbar)
        }
        return snackbar
    }

    fun makeRegularSnackbar(container: View, message: String): Snackbar {
        val snackbar = Snackbar.make(container, message, Snackbar.LENGTH_SHORT)
        return snackbar
    }

    /**
     * Only the first LinearLayout child is rotated by 180 degrees; the outer layout is left as it
     * is. The cast throws ClassCastException if the snackbar view is not a SnackbarLayout.
     */
    fun rotateSnackbarLayout(snackbar: Snackbar): Snackbar {
        val snackbarView = snackbar.view
        run {
            val layout = snackbarView as Snackbar.SnackbarLayout
            run {
                val childCount = layout.childCount
                var index = 0
                while (index < childCount) {
                    val child = layout.getChildAt(index)
                    if (child is LinearLayout) {
                        child.rotation = 180f
                        break
                    }
                    index += 1
                }
            }
        }
        return snackbar
    }

    /**
     * The message is parsed as HTML. The background is tinted with the theme's post_tint colour,
     * and both the text and the action use post_background.
     */
    fun makePostTintSnackbar(view: View, message: String): Snackbar {
        val snackbar = Snackbar.make(
            view,
            Html.fromHtml(message),
            Snackbar.LENGTH_LONG,
        )
        val context = view.context
        val theme = ui.style.themeOfContext(context)
        val tint = theme.getColor("post_tint")
        snackbar.setBackgroundTint(tint)
        val context1 = view.context
        val theme1 = ui.style.themeOfContext(context1)
        val background = theme1.getColor("post_background")
        snackbar.setTextColor(background)
        val context2 = view.context
        val theme2 = ui.style.themeOfContext(context2)
        val background2 = theme2.getColor("post_background")
        snackbar.setActionTextColor(background2)
        return snackbar
    }

    val messageObserver: Observer<Message>
    val logTag: String

    /**
     * The when is exhaustive over the Message subtypes. ResIdMessage is resolved to a string and
     * shown as an error with the default code. EmptyMessage goes to rotatedView when one exists,
     * with error code -1.
     */
    fun showMessageInView(container: View, message: Message) {

        val snackbar = when (message) {
            is ResIdMessage -> makeErrorSnackbar(container, BasicError(errorMessage = container.context.getString(message.textRes)))
            is ErrorMessage -> {
                LogHub.error(logTag, message.error.errorMessage, message.error.exception)
                makeErrorSnackbar(container, message.error)
            }
            is TextMessage -> when (message.style) {
                MessageStyle.GREEN -> makeGreenSnackbar(container, message.text)
                MessageStyle.REGULAR -> makeRegularSnackbar(container, message.text)
                MessageStyle.POST_TINT -> makePostTintSnackbar(container, message.text)
            }
            is EmptyMessage -> makeErrorSnackbar(rotatedView ?: container, BasicError(-1, container.context.getString(R.string.no_internet_connection)))
            is HideMessage -> null
        }

        // The snackbar is null only for HideMessage, which shows nothing and does not dismiss a
        // snackbar already on screen.
        snackbar?.setAction("DISMISS") { snackbar.dismiss() }
        snackbar?.show()
    }

    /**
     * Delivery follows the owner's lifecycle, as LiveData observe does.
     */
    fun observeMessages(owner: LifecycleOwner, messagePipe: MessagePresenter) {
        messagePipe.message.observe(owner, messageObserver)
    }

    /**
     * This path is used when there is no anchor view. EmptyMessage falls back to fixed English
     * text if there is no context, and HideMessage shows no toast.
     */
    fun showMessageFallback(message: Message) {
        val context = getContext()
        val toast = when (message) {
            is ResIdMessage -> Toast.makeText(getContext(), getContext()?.getString(message.textRes), Toast.LENGTH_SHORT)
            is ErrorMessage -> {
                LogHub.error(logTag, message.error.errorMessage, message.error.exception)
                Toast.makeText(getContext(), message.error.errorMessage, Toast.LENGTH_SHORT)
            }
            is TextMessage -> Toast.makeText(getContext(), message.text, Toast.LENGTH_SHORT)
            is EmptyMessage -> Toast.makeText(getContext(), getContext()?.getString(R.string.no_internet_connection) ?: "No internet connection", Toast.LENGTH_SHORT)
            is HideMessage -> null
        }

        toast?.show()
    }

    fun consumeMessages(messagePipe: MessagePresenter) {
        // hide is called while messageObserver is still registered, and the observer is removed
        // only afterwards.
        messagePipe.hide()
        messagePipe.message.removeObserver(messageObserver)
    }
}
