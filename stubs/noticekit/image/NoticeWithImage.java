// Stand-in for the in-house update-notice SDK's image notice: as an action it posts a plain
// notification for the update that opens UniversalReceiver's image intent (the pictures are the
// image handler's job).
package noticekit.image;

import android.content.Context;

import com.azck.UniversalReceiver;
import com.miralor.Action;
import com.miralor.data.NoxInfo;

import noticekit.state.NoticeStateStore;

public class NoticeWithImage implements Action<Context> {
    private final NoxInfo info;
    private final String channel;

    public NoticeWithImage(NoxInfo info, String channel) {
        this.info = info;
        this.channel = channel;
    }

    @Override
    public boolean execute(Context context) {
        int noticeId = channel.hashCode();
        return NoticeStateStore.show(context, info, noticeId,
                UniversalReceiver.getImageIntent(context, info, noticeId, channel),
                UniversalReceiver.getDeleteIntent(context, info, noticeId, channel));
    }
}
