/*
 * Lets a screen observe a presenter's message LiveData and turn each message into a short
 * snackbar, or into a log line when no view is there. observer() must return the same instance
 * every time, because stopObservingMessages removes it by identity.
 */
package uk.co.valroro.kernel.message

import android.util.Log
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.message.MessagePresenter
import app.message.MessagePresenter.Message
import com.google.android.material.snackbar.Snackbar
import io.reactivex.disposables.Disposable

/**
 * A screen that shows its presenter's messages as snackbars over [containerView]. The screen keeps
 * one observer (so it can be removed again) and one disposable for a pending message job.
 */
interface MessageDisplayer {

    val logTag: String

    fun messageDisposable(): Disposable?
    fun setMessageDisposable(messageListener: Disposable?)
    fun observer(): Observer<Message>
    fun containerView(): View?

    fun observeMessages(owner: LifecycleOwner, messagePipe: MessagePresenter) {
        // Delivery follows the owner's lifecycle: LiveData only passes messages while the owner is
        // at least started.
        messagePipe.message.observe(owner, observer())
    }

    /** Removes the observer and ends any pending message job. */
    fun stopObservingMessages(messagePipe: MessagePresenter) {
        messagePipe.message.removeObserver(observer())
        messageDisposable()?.dispose()
        // Clearing the reference after disposing keeps a later stop from reaching the same job
        // again.
        setMessageDisposable(null)
    }

    /** Without a container view the message is only logged. */
    fun onMessageReceived(message: Message?) {
        val view = containerView()
        // A ResIdMessage without a view has no context to resolve its string, so it ends here
        // without being logged, as do a null message and any other kind.
        val text = when (message) {
            is Message.TextMessage -> message.text
            is Message.ErrorMessage -> message.error.errorMessage
            is Message.ResIdMessage -> view?.context?.getString(message.textRes)
            else -> null
        } ?: return
        if (view == null) Log.w(logTag, text) else Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show()
    }
}
