/*
 * Loads the share app list on start and passes selections back to the view; the view must be an
 * Activity, because start() casts it to get the application context.
 */
package com.galrifen.social.pick;

import android.app.Activity;
import android.content.Context;

import com.galrifen.social.pick.model.AppInfoLoader;
import com.galrifen.social.pick.model.ShareAppInfo;

import java.util.List;

class SharePresenter implements ShareContract.Presenter  {

    private ShareContract.View view;

    private String imagePath;

    SharePresenter(ShareContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        Context context = ((Activity) view).getApplicationContext();
        List<ShareAppInfo> apps = AppInfoLoader.load(context);
        // A null or empty list skips showApps, so the pager stays empty and no tap listener is
        // set.
        if (apps != null && !apps.isEmpty()) {
            view.showApps(apps);
        }
    }

    @Override
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public void onAppChosen(ShareAppInfo info) {
        view.onAppChosen(info);
    }

    @Override
    public void onChooserRequested() {
        view.onAppChosen(null);
    }
}
