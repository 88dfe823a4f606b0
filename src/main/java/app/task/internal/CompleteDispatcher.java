/*
 * Delivers a task's successful result to an OnSuccessListener on a supplied executor. onComplete
 * ignores tasks that did not succeed. For a successful task it checks under lock that the listener
 * is still set, then queues a CompleteTask, which checks again under the same lock before calling
 * onSuccess.
 */
package app.task.internal;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import java.util.concurrent.Executor;

/**
 The type CompleteDispatcher is responsible for managing and dispatching [CompleteTask]s.
 */
public final class CompleteDispatcher<TResult> implements TaskListener<TResult> {
    public final Object lock = new Object();
    public final Executor executor;
    public OnSuccessListener<? super TResult> listener;

    public CompleteDispatcher(Executor executor, OnSuccessListener<? super TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public static Object getLock(CompleteDispatcher<?> dispatcher) {
        return dispatcher.lock;
    }

    public static <TResult> OnSuccessListener<? super TResult> getListener(CompleteDispatcher<TResult> dispatcher) {
        return dispatcher.listener;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        if (task.isSuccessful()) {
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }
            // The listener can be cleared between this check and the queued run, which is why
            // CompleteTask checks it a second time.
            executor.execute(new CompleteTask<TResult>(this, task));
        }
    }
}
