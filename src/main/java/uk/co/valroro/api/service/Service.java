/*
 * Streams T values as an Observable; update and refresh take P parameters.
 */
package uk.co.valroro.api.service;

import rx.Observable;

public interface Service<T, P> {

    Observable<T> asObservable();

    void update(P params);

    void refresh(P params);
}
