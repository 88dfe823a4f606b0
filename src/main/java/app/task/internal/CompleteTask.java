/*
 * Runs on the dispatcher's executor and hands the task's result to whatever listener the
 * dispatcher holds at that moment.
 */
package app.task.internal;

import com.google.android.gms.tasks.Task;

/**
 The type CompleteTask which represents a successful completion of a [Task].
 */
public final class CompleteTask<TResult> implements Runnable {
    public final CompleteDispatcher<TResult> dispatcher;
    public final Task<TResult> task;

    public CompleteTask(CompleteDispatcher<TResult> dispatcher, Task<TResult> task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public final void run() {
        // Because onSuccess runs while the dispatcher's lock is held, the listener cannot be
        // cleared mid-call, but a slow listener delays anyone waiting on that lock.
        synchronized (CompleteDispatcher.getLock(dispatcher)) {
            if (CompleteDispatcher.getListener(dispatcher) != null)
                CompleteDispatcher.getListener(dispatcher).onSuccess(task.getResult());
        }
    }
}
