/*
 * Applies the parent's success continuation to the finished source task, then attaches the parent
 * as a listener on the task the continuation returns. Each exception from this step, and a null
 * returned task, is routed to the parent's onFailure or onCanceled.
 */
package app.task.internal;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 The type ContinuationRunnable for running and invoking [Task] results and a [Continuation].
 */
public final class ContinuationRunnable<TResult, TContinuationResult> implements Runnable {
    public final ContinuationTask<TResult, TContinuationResult> parent;
    public final Task<TResult> task;

    public ContinuationRunnable(ContinuationTask<TResult, TContinuationResult> parent, Task<TResult> task) {
        this.parent = parent;
        this.task = task;
    }

    @Override
    public final void run() {
        Task<TContinuationResult> continuation;
        try {
            // then runs only after getResult returns, so failures from the source task and from
            // the continuation both reach the catch blocks below.
            continuation = ContinuationTask.getContinuation(parent).then(task.getResult());
        } catch (RuntimeExecutionException exception) {
            // An Exception cause is unwrapped so the derived task fails with the original error;
            // any other cause keeps the wrapper.
            if (exception.getCause() instanceof Exception) {
                parent.onFailure((Exception) exception.getCause());
            } else {
                parent.onFailure(exception);
            }
            return;
        } catch (CancellationException exception) {
            parent.onCanceled();
            return;
        } catch (Exception exception) {
            parent.onFailure(exception);
            return;
        }
        // Without this check the listener calls below would throw on the executor, and the parent
        // would never be settled.
        if (continuation == null) {
            parent.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }

        // The parent receives the returned task's outcome on the main thread, whichever executor
        // ran the continuation.
        Executor executor = TaskExecutors.MAIN_THREAD;
        continuation.addOnSuccessListener(executor, parent);
        continuation.addOnFailureListener(executor, parent);
        continuation.addOnCanceledListener(executor, parent);
    }
}
