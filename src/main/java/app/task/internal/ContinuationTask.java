/*
 * Chains a success continuation after a source task and passes the outcome of the task that
 * continuation returns on to completionSource. As the source task's TaskListener, onComplete
 * queues a ContinuationRunnable on executor. That runnable later registers this same object as the
 * success, failure and cancel listener on the returned task, and those callbacks forward to
 * completionSource.
 */
package app.task.internal;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import java.util.concurrent.Executor;

/**
 The type ContinuationTask is responsible for managing and invoking a [Continuation] on [Task] results.
 */
public final class ContinuationTask<TResult, TContinuationResult> implements OnCanceledListener, OnFailureListener,
        OnSuccessListener<TContinuationResult>, TaskListener<TResult> {
    public final Executor executor;
    public final SuccessContinuation<TResult, TContinuationResult> continuation;
    public final TaskCompletionSource<TContinuationResult> completionSource;

    public ContinuationTask(Executor executor, SuccessContinuation<TResult, TContinuationResult> continuation,
                     TaskCompletionSource<TContinuationResult> completionSource) {
        this.executor = executor;
        this.continuation = continuation;
        this.completionSource = completionSource;
    }

    public static <TResult, TContinuationResult> SuccessContinuation<TResult, TContinuationResult> getContinuation(
            ContinuationTask<TResult, TContinuationResult> task) {
        return task.continuation;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        // The runnable is queued whatever the task's outcome; ContinuationRunnable tells success
        // from failure through getResult.
        executor.execute(new ContinuationRunnable<TResult, TContinuationResult>(this, task));
    }

    @Override
    public final void onSuccess(TContinuationResult result) {
        // The result arrives from the task the continuation returned, typed TContinuationResult,
        // not from the source task.
        completionSource.setResult(result);
    }

    @Override
    public final void onCanceled() {
        completionSource.setCanceled();
    }

    @Override
    public final void onFailure(Exception exception) {
        // ContinuationRunnable also calls this directly for errors raised before any returned task
        // exists.
        completionSource.setException(exception);
    }
}
