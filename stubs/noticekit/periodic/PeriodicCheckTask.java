// Stand-in for the in-house update-notice SDK's PeriodicCheckTask: work the app gives the runner.
package noticekit.periodic;

import android.content.Context;

public abstract class PeriodicCheckTask {
    final Context context;

    public PeriodicCheckTask(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    protected abstract void doWork(Context context);
}
