// Stand-in for the in-house update-notice SDK's ordinary update notice: as an action it posts a
// plain notification for the update that opens UniversalReceiver's ordinary intent (this stand-in
// does not fetch the default 16:9 picture it is given).
package noticekit.ordinary;

import android.content.Context;

import com.azck.UniversalReceiver;
import com.miralor.Action;
import com.miralor.data.NoxInfo;

import noticekit.state.NoticeStateStore;

public class UpdateNoticeOrdinary implements Action<Context> {
    private final NoxInfo info;
    private final String channel;

    public UpdateNoticeOrdinary(String imageUrl, NoxInfo info, String channel) {
        this.info = info;
        this.channel = channel;
    }

    @Override
    public boolean execute(Context context) {
        int noticeId = channel.hashCode();
        return NoticeStateStore.show(context, info, noticeId,
                UniversalReceiver.getOrdinaryIntent(context, info, noticeId, channel),
                UniversalReceiver.getDeleteIntent(context, info, noticeId, channel));
    }
}
