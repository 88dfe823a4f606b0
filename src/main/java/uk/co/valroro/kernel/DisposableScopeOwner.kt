/*
 * Gives an owner one CompositeDisposable per scope key, created lazily and removed again when the
 * scope is disposed.
 */
package uk.co.valroro.kernel

import app.scope.ScopeKey
import io.reactivex.disposables.CompositeDisposable

/**
 * A screen that keeps one CompositeDisposable per scope, so each scope's subscriptions can end
 * together. DisposableScope is app.scope.ScopeKey under another name: callers import it as
 * `ScopeKey as DisposableScope`.
 */
interface DisposableScopeOwner {

    /**
     * The owner supplies and keeps this map, and the defaults below read and change it, so it must
     * return the same map on every call.
     */
    fun disposables(): MutableMap<ScopeKey, CompositeDisposable>

    /**
     * The scope's container, made on first use.
     */
    fun disposable(scope: ScopeKey): CompositeDisposable =
        disposables().getOrPut(scope) { CompositeDisposable() }

    /**
     * Ends every subscription of the scope; later subscriptions go to a fresh container.
     */
    fun dispose(scope: ScopeKey) {
        // The container is removed before it is disposed, so a later disposable(scope) makes a new
        // one rather than returning a disposed container that would dispose anything added at
        // once. An unknown scope is ignored.
        disposables().remove(scope)?.dispose()
    }
}
