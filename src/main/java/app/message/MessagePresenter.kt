/*
 * Routes errors, results and texts into one MutableLiveData of Message values that an observer
 * renders. Throwables become BasicErrors. A ConnectException cause turns into an EmptyMessage
 * instead of an error. The Result helpers post failures before running, or instead of running,
 * caller callbacks. Implementers supply only the message field; every other member has a default
 * body.
 */
package app.message

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import app.list.EitherErrors
import app.resources.result.Result
import app.resources.result.errorOrNull
import app.resources.result.valueOrNull
import java.net.ConnectException
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

interface MessagePresenter {

    val message: MutableLiveData<Message>

    /**
     * The handler runs before the error is posted, so it sees the throwable first.
     */
    fun Throwable.onError(onErrorHandler: (t: Throwable) -> Unit){
        onErrorHandler(this)
        onThrowable(this)
    }

    fun onThrowable(th: Throwable) {th.printStackTrace(); onBasicError(EitherErrors.toBasicError(th))}
    fun onBasicError(basicError: BasicError) {
        // Connection failures show the empty state rather than an error text.
        if(basicError.exception is ConnectException) {
            showNoConnection()
        } else {
            // postValue hands the value to the main thread, so of several quick posts an observer
            // may see only the last.
            message.postValue(Message.ErrorMessage(basicError))
        }
    }

    fun showNoConnection() = showEmptyMessage()
    fun showNoConnectionError() = showNoConnection()
    fun showError(basicError: BasicError) = onBasicError(basicError)

    fun showErrorText(text: String) = message.postValue(Message.ErrorMessage(BasicError(-1, text)))

    fun showStyledText(text: String, style: MessagePresenter.MessageStyle) {
        message.postValue(Message.TextMessage(text, style))
    }

    fun showResource(@StringRes resId: Int) = message.postValue(Message.ResIdMessage(resId))
    fun hide() = message.postValue(Message.HideMessage)
    /**
     * Returns the same Result so calls can chain. On error the failure is posted before the
     * callback runs, and an error Result holding no error falls back to "Unknown error".
     */
    fun Result<BasicError, *>.onError(error: () -> Unit) = this.apply {
        if (this.isError()) {
            onBasicError(this.errorOrNull() ?: BasicError(errorMessage = "Unknown error"))
            error()
        }
    }

    /**
     * A successful Result whose value is null calls neither success nor onBasicError.
     */
    fun <T> Result<BasicError, T>.onSuccess(success: (T) -> Unit) = this.apply {
        if (this.isError()) onBasicError(this.errorOrNull() ?: BasicError(errorMessage = "Unknown error"))
        else if(this.valueOrNull() != null) success(this.valueOrNull()!!)
    }

    fun showEmptyMessage() {
        message.postValue(Message.EmptyMessage())
    }

    fun postMessage(text: String, style: MessageStyle = MessageStyle.REGULAR) = showStyledText(text, style)

    enum class MessageStyle {
        REGULAR, GREEN, POST_TINT
    }

    sealed class Message {
        class TextMessage(val text: String, val style: MessageStyle = MessageStyle.REGULAR) : Message()
        class ErrorMessage(val error: BasicError) : Message()
        class ResIdMessage(@StringRes val textRes: Int) : Message()
        class EmptyMessage()  : Message()
        object HideMessage : Message()
    }
}
