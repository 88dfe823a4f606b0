/*
 * A base activity that holds subscriptions in two collections, one for each RxJava generation;
 * clearSubscriptions ends both together.
 */
package app.home

import androidx.appcompat.app.AppCompatActivity
import io.reactivex.disposables.CompositeDisposable
import rx.Observable
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

/**
 * The screen under HomeActivity, which every other screen extends through it: it keeps the
 * screen's subscriptions, the RxJava 2 ones added to [subscriptions] and the RxJava 1 ones added
 * through [addSubscription], until [clearSubscriptions].
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Public, so subclasses add RxJava 2 disposables to it directly.
     */
    val subscriptions = CompositeDisposable()

    private val rxSubscriptions = CompositeSubscription()

    /**
     * Subscribes at once and stores the result, so the stream runs from this call until the
     * subscriptions are cleared.
     */
    fun <T> addSubscription(observable: Observable<T>, onNext: Action1<in T>, onError: Action1<Throwable>) {
        rxSubscriptions.add(observable.subscribe(onNext, onError))
    }

    /**
     * Ends every subscription added so far; both holders stay usable for the next ones.
     */
    open fun clearSubscriptions() {
        subscriptions.clear()
        rxSubscriptions.clear()
    }
}
