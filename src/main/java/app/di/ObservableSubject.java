/*
 * Relays events pushed through emit to subscribers of observe, delivering them on the Android main
 * thread.
 */
package app.di;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class ObservableSubject<T> {
    /**
     * A PublishSubject passes on only events emitted after a subscriber joins.
     */
    public Subject<T, T> subject = PublishSubject.create();

    public Observable<T> observe() {
        return subject.observeOn(AndroidSchedulers.mainThread());
    }

    public void emit(T event) {
        subject.onNext(event);
    }
}
