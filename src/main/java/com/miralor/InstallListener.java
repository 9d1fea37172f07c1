package com.miralor;

import android.content.Context;

import com.miralor.data.NoxInfo;

public interface InstallListener {
    void onInstall(Context context, NoxInfo info);
}
