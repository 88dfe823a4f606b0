package app.di;

import t.e_2;
import t.k.c.a;
import t.s.b;
import t.s.c;

/**
 * Holds a subject that both receives events and is observed.
 */
public class ObservableSubject<T> {
    public c<T, T> subject = b.F();

    public e_2<T> observe() {
        return subject.q(a.b());
    }

    /**
     * Events go to the same subject that observe() exposes.
     */
    public void emit(T event) {
        subject.d(event);
    }
}
