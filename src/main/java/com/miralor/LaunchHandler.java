package com.miralor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.miralor.data.NoxInfo;

@SuppressLint("LongLogTag")
public interface LaunchHandler {

    boolean launch(Context context, NoxInfo info, String url);

    class ParamUrlLauncher implements LaunchHandler {
        @Override
        public boolean launch(Context context, NoxInfo info, String url) {
            if (info.canOpenUrl()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
            return false;
        }

    }

    class InfoUrlLauncher implements LaunchHandler {

        @Override
        public boolean launch(Context context, NoxInfo info, String url) {
            if (info.canOpenLink()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(info.getLink()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
            return false;
        }
    }
}
