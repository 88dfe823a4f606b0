package app.task.internal;

import com.google.android.gms.tasks.Task;

/**
 The interface TaskListener which allows an implementation
 which handles when a [Task] is complete.
 */
public interface TaskListener<TResult> {

    /** Callback method that is invoked when a [Task] is complete. */
    void onComplete(Task<TResult> task);
}
