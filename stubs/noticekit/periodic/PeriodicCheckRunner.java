// Stand-in for the in-house update-notice SDK's PeriodicCheckRunner: a bolts continuation that does
// the task's work once the task before it has finished, unless that was cancelled.
package noticekit.periodic;

import bolts.Continuation;
import bolts.Task;

public class PeriodicCheckRunner implements Continuation<Void, Void> {
    private final PeriodicCheckTask task;

    public PeriodicCheckRunner(PeriodicCheckTask task) {
        this.task = task;
    }

    @Override
    public Void then(Task<Void> previous) {
        if (!previous.isCancelled()) {
            task.doWork(task.context);
        }
        return null;
    }
}
