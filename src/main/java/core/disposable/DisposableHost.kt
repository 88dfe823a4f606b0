/*
 * Collects RxJava disposables in trash so they can be disposed together. clearTrash installs a
 * fresh container, because a disposed CompositeDisposable immediately disposes anything added
 * later.
 */
package core.disposable

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

interface DisposableHost {
    var trash: CompositeDisposable
    fun addDisposables(vararg disposable: Disposable) {
        trash.addAll(*disposable)
    }

    fun clearTrash() {
        trash.dispose()
        trash = CompositeDisposable()
    }
}
