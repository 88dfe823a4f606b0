/*
 * Keeps one CompositeDisposable per ScopeKey, created lazily on first use. disposeScope cancels
 * everything in a scope and installs a fresh container, because a disposed CompositeDisposable
 * would immediately dispose anything added later.
 */
package app.scope

import io.reactivex.disposables.CompositeDisposable

interface ScopeOwner : ViewLifecycleBase {

    val disposables: MutableMap<ScopeKey, CompositeDisposable>

    fun createDisposable(scope: ScopeKey): CompositeDisposable {
        val disposable = CompositeDisposable()
        disposables[scope] = disposable
        return disposable
    }

    fun getDisposable(scope: ScopeKey): CompositeDisposable {
        val disposable = disposables[scope]
        return if (disposable == null) createDisposable(scope) else disposable
    }

    fun disposeScope(scope: ScopeKey) {
        getDisposable(scope).dispose()
        createDisposable(scope)
    }
}
