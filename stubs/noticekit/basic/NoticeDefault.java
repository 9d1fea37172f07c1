// Stand-in for the in-house update-notice SDK's default notice: as an action it posts a plain
// notification for the update (title and description) that opens UniversalReceiver's default
// intent.
package noticekit.basic;

import android.content.Context;

import com.azck.UniversalReceiver;
import com.miralor.Action;
import com.miralor.data.NoxInfo;

import noticekit.state.NoticeStateStore;

public class NoticeDefault implements Action<Context> {
    private final NoxInfo info;
    private final boolean ongoing;
    private final String channel;

    public NoticeDefault(NoxInfo info, boolean ongoing, String channel) {
        this.info = info;
        this.ongoing = ongoing;
        this.channel = channel;
    }

    @Override
    public boolean execute(Context context) {
        int noticeId = channel.hashCode();
        return NoticeStateStore.show(context, info, noticeId,
                UniversalReceiver.getDefaultIntent(context, info, noticeId, channel),
                ongoing ? null : UniversalReceiver.getDeleteIntent(context, info, noticeId, channel));
    }
}
