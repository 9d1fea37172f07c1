// Stand-in for the in-house update-notice SDK's NoticeCleaner: clears shown notices, and before a
// manual check forgets which notices were already shown so they may show again.
package noticekit.cleaner;

import android.content.Context;

import com.miralor.data.NoxInfo;

import noticekit.action.NoticeActions;
import noticekit.state.NoticeStateStore;

public final class NoticeCleaner {
    private NoticeCleaner() {
    }

    /** Cancels the notice for this update, or every notice when info is null. */
    public static void clean(Context context, NoxInfo info) {
        NoticeStateStore.cancel(context, info);
    }

    public static void reset(Context context) {
        NoticeActions.clear(context);
    }
}
