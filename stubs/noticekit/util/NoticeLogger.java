// Stand-in for the in-house update-notice SDK's NoticeLogger: the event bundle for a notice image
// load (result 1 = loaded, 0 = failed).
package noticekit.util;

import android.os.Bundle;

public final class NoticeLogger {
    private NoticeLogger() {
    }

    public static Bundle imageLoadEvent(long noticeId, String url, int result) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "notice_image_load");
        bundle.putLong("notice_id_l", noticeId);
        bundle.putString("url_s", url);
        bundle.putInt("result_l", result);
        return bundle;
    }
}
