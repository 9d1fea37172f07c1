/*
 * Runs a network update check for the app's own package. handleResponse saves the channel for that
 * package and deletes its stored record when the response has no items. check executes an
 * UpdateRequest through PlanetNeptune with this task attached. On result code 0 it reads the
 * stored record for the app's package and schedules it on a SilentUpdateHandler, whose onReady
 * does nothing.
 */
package com.miralor.notice;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.miralor.PackageTask;
import com.miralor.data.NoxInfo;
import com.miralor.data.NoxInfoStore;

import org.net.ResultCallback;
import org.net.TaskResult;
import org.welmero.bean.NoxBean;
import org.welmero.update.BaseUpdateTask;
import org.welmero.update.UpdateRequest;
import org.welmero.extention.PlanetNeptune;
import org.welmero.store.NoxDbHelper;
import org.welmero.store.SpHelper;

public class UpdateCheckTask extends BaseUpdateTask {

    /**
     * Saved through SpHelper as the channel for the app's package.
     */
    private String channel;

    /**
     * A task with an empty channel whose onReady is empty, so scheduling it never shows anything
     * itself.
     */
    public static class SilentUpdateHandler extends PackageTask {

        public SilentUpdateHandler(Context context) {
            super(context, "");
        }

        @Override
        public void onReady(final NoxInfo info) {
        }
    }

    public UpdateCheckTask(Context context, String channel) {
        super(context, channel);
        this.channel = channel;
    }

    @Override
    protected int handleResponse(Context context, NoxBean data) {
        if (data != null) {
            SpHelper sp = SpHelper.getInstance(getContext());
            // 带着appid 请求了更新，但是没有任何结果,那么就清除缓存的
            if (data.items.isEmpty()) {
                NoxDbHelper.delete(context, context.getPackageName());
                sp.saveChannel(context.getPackageName(), channel);
            } else {
                // 请求了appid, 但是服务器返回的结果却不一样,需要检车返回的packageName
                // 是否相同
                for (NoxBean.NoxBeanItem item : data.items) {
                    if (item.packageName.equals(context.getPackageName())) {
                        sp.saveChannel(item.packageName, channel);
                    }
                }
            }
        }
        // Returns 0 whether data was null, empty or populated.
        return 0;
    }

    @Override
    protected int handleError(Context context, NoxBean data) {
        return super.handleError(context, data);
    }


    public static void check(final Context context, String channel) {
        UpdateRequest r = new UpdateRequest(context);
        PlanetNeptune.getInstance().execute(r, new ResultCallback<NoxBean>() {
            @Override
            public void onSuccess(TaskResult<NoxBean> result) {
                // Any non-zero result code ends the callback without scheduling.
                if (result.code != 0) {
                    return;
                }

                // A missing record, or a record without NoxInfo, ends the callback here.
                Pair<NoxInfo, NoxBean.NoxBeanItem> pair = NoxInfoStore.find(context, context.getPackageName());
                if (pair == null || pair.first == null) {
                    return;
                }
                SilentUpdateHandler handler = new SilentUpdateHandler(context);
                handler.schedule(pair.first);
            }

            @Override
            public void onFailure(Exception e) {

            }
        }, new UpdateCheckTask(context, channel));
    }


    @Override
    protected void onRestore(Bundle data) {

    }

    @Override
    protected boolean shouldSkip(Context context, NoxBean data) {
        // Never skips, so every response reaches handleResponse.
        return false;
    }
}
