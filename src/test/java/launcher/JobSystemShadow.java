// Stands in for the phone's job system as far as JobIntentService needs it: Robolectric's job
// scheduler keeps the jobs but drops the work items that JobScheduler.enqueue is given. This keeps
// them, and runWork hands each one to its service's onHandleWork, as the job system does when it
// runs the job. Registered for every test in robolectric.properties.
package launcher;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shadows the hidden JobSchedulerImpl by class name and extends Robolectric's own shadow, so every
 * other scheduler call keeps Robolectric's behaviour; only enqueue changes.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class JobSystemShadow extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    /**
     * Each entry is {JobInfo, JobWorkItem} in enqueue order. The list is static, so items from any
     * app's scheduler in the JVM wait together until runWork drains them. It is guarded by locking
     * the list itself.
     */
    private static final List<Object[]> queued = new ArrayList<>();

    /**
     * The work item is queued first; the job itself is then scheduled, and that scheduler's result
     * code is returned.
     */
    @Override
    @Implementation
    public int enqueue(JobInfo job, JobWorkItem work) {
        synchronized (queued) {
            queued.add(new Object[] {job, work});
        }
        // androidx's JobIntentService keeps the scheduler of the first app that enqueued in this JVM;
        // the phone has one job system, so the job goes to the running app's scheduler.
        return RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).schedule(job);
    }

    /** Runs the work queued so far: the items go, in order, to one new instance of their job's service. */
    @SuppressWarnings("unchecked")
    public static void runWork() throws Exception {
        // Copies and clears under the lock, so work that onHandleWork enqueues while this runs
        // waits for the next runWork instead of changing the list being walked.
        List<Object[]> run;
        synchronized (queued) {
            run = new ArrayList<>(queued);
            queued.clear();
        }
        // onHandleWork is declared on JobIntentService; looked up there and invoked reflectively,
        // it dispatches to each service's own override.
        Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        // One controller per service class, created on its first item. Items for A, B, A create A
        // and B once each and run A, B, A in queue order. The LinkedHashMap also destroys them in
        // creation order.
        Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
        for (Object[] item : run) {
            String type = ((JobInfo) item[0]).getService().getClassName();
            // create runs the service's onCreate before any of its work is handed over.
            if (!services.containsKey(type)) services.put(type, Robolectric.buildService((Class<? extends Service>) Class.forName(type)).create());
            handle.invoke(services.get(type).get(), ((JobWorkItem) item[1]).getIntent());
        }
        // Each service is destroyed only after all drained items have run, so one instance sees
        // all of its work.
        for (ServiceController<? extends Service> service : services.values()) service.destroy();
    }
}
