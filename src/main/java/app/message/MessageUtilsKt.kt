/*
 * Free-function copies of MessagePresenter's error routing for code that holds only the
 * MutableLiveData: a ConnectException still yields an EmptyMessage, and other errors an
 * ErrorMessage.
 */
package app.message

import androidx.lifecycle.MutableLiveData
import app.list.EitherErrors
import app.resources.result.Result
import app.resources.result.errorOrNull
import app.resources.result.valueOrNull
import java.net.ConnectException
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

fun postThrowable(message: MutableLiveData<MessagePresenter.Message>, th: Throwable) = postError(message, EitherErrors.toBasicError(th))
fun postError(message: MutableLiveData<MessagePresenter.Message>, basicError: BasicError) {
    if(basicError.exception is ConnectException) {
        message.postValue(MessagePresenter.Message.EmptyMessage())
    } else {
        message.postValue(MessagePresenter.Message.ErrorMessage(basicError))
    }
}

fun <T> Result<BasicError, T>.onSuccess(message: MutableLiveData<MessagePresenter.Message>, success: (T) -> Unit) = this.apply {
    // postError returns Unit, never null, so the fallback runs only when the Result reports an
    // error but holds none; a null success value again skips the callback.
    if (this.isError()) this.errorOrNull()?.let { postError(message, it) } ?: postError(message, BasicError(errorMessage = "Unknown error"))
    else if(this.valueOrNull() != null) success(this.valueOrNull()!!)
}
