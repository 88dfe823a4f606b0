/*
 * Exposes subscribeEvents as a method of a Kotlin object; Java code reaches it as
 * ScopeBinder.INSTANCE.bind.
 */
package uk.co.valroro.kernel

import app.message.MessagePresenter
import app.scope.ScopeKey
import io.reactivex.Observable

/**
 * The object form of [subscribeEvents]: `ScopeBinder.bind(owner, scope, events, call, pipe)`.
 */
object ScopeBinder {
    fun <T> bind(owner: DisposableScopeOwner, scope: ScopeKey, events: Observable<T>, call: (T) -> Unit, messagePipe: MessagePresenter) =
        owner.subscribeEvents(scope, events, call, messagePipe)
}
