// Stand-in for the in-house update-notice SDK's NoticeCleaner: clears shown notices and tells the
// manual check's no-update callback (NoticeCallbackHolder) on the main thread; before a manual check
// it forgets which notices were already shown so they may show again.
package noticekit.cleaner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.miralor.ContextGuard;
import com.miralor.data.NoxInfo;
import com.miralor.notice.NoticeCallbackHolder;

import noticekit.action.NoticeActions;
import noticekit.state.NoticeStateStore;

public final class NoticeCleaner {
    private NoticeCleaner() {
    }

    /** Cancels the notice for this update, or every notice when info is null. */
    public static void clean(final Context context, NoxInfo info) {
        NoticeStateStore.cancel(context, info);
        final ContextGuard<Context> callback = NoticeCallbackHolder.callback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.execute(context);
                }
            });
        }
    }

    public static void reset(Context context) {
        NoticeActions.clear(context);
    }
}
