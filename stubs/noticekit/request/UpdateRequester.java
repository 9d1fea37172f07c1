// Stand-in for the in-house update-notice SDK's UpdateRequester: asks for an update off the calling
// thread and answers through the callback. The SDK's update service is not part of this build, so
// the default requester answers the failure code -1 (request failed) with no result.
package noticekit.request;

import android.content.Context;

import org.d.identity.executor.TaskExecutor;

public class UpdateRequester {
    public static final int CODE_FAILED = -1;

    public interface Callback {
        void onResult(boolean invalidOldResult, int code, Object result);
    }

    public void request(Context context, String channel, final Callback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(false, CODE_FAILED, null);
            }
        });
    }
}
