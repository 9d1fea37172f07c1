// Stand-in for the in-house update-notice SDK's UpdateRequester: asks Neptune's update host (the
// app's NeptuneOptions) through PlanetNeptune with an UpdateCheckTask, in the background, and
// answers through the callback with the task's code and the parsed NoxBean, or the failure code -1
// (request failed) with no result when no server answers.
package noticekit.request;

import android.content.Context;

import com.miralor.notice.UpdateCheckTask;

import org.net.ResultCallback;
import org.net.TaskResult;
import org.welmero.bean.NoxBean;
import org.welmero.extention.PlanetNeptune;
import org.welmero.update.UpdateRequest;

public class UpdateRequester {
    public static final int CODE_FAILED = -1;

    public interface Callback {
        void onResult(boolean invalidOldResult, int code, Object result);
    }

    public void request(Context context, String channel, final Callback callback) {
        PlanetNeptune.getInstance().execute(new UpdateRequest(context), new ResultCallback<NoxBean>() {
            @Override
            public void onSuccess(TaskResult<NoxBean> result) {
                callback.onResult(false, result.code, result.data);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onResult(false, CODE_FAILED, null);
            }
        }, new UpdateCheckTask(context, channel));
    }
}
