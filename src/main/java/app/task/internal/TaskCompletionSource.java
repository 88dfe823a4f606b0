/*
 * Pairs a Play services completion source with its own cancellation token source, so one object
 * can complete the task it hands out with a result, an exception or a cancellation.
 */
package app.task.internal;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Task;

/**
 * The outer task a ContinuationTask completes: Play services' TaskCompletionSource, which can be
 * canceled only through the token it was made with, so that token travels with it.
 */
public final class TaskCompletionSource<TResult> {
    private final CancellationTokenSource cancellation = new CancellationTokenSource();
    private final com.google.android.gms.tasks.TaskCompletionSource<TResult> source =
            new com.google.android.gms.tasks.TaskCompletionSource<>(cancellation.getToken());

    public Task<TResult> getTask() {
        return source.getTask();
    }

    public void setResult(TResult result) {
        source.setResult(result);
    }

    public void setException(Exception exception) {
        source.setException(exception);
    }

    /**
     * Cancels through the token, and a task that has already completed stays as it was. A later
     * setResult or setException on a canceled task throws, since the task is already complete.
     */
    public void setCanceled() {
        cancellation.cancel();
    }
}
