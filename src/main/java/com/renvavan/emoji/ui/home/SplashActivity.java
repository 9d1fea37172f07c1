/*
 * Shows a transitional screen, starts loading the home interstitial, and after 3000 ms opens
 * HomeActivity with all of its own extras copied over, then finishes. It runs the same gate and
 * consent checks as HomeActivity.
 */
package com.renvavan.emoji.ui.home;

import android.content.Intent;
import android.os.Bundle;

import com.zalrelin.core.FantasyUtils;
import com.zalrelin.manager.PermissionGate;
import com.eltalor.common.base.BaseActivity;
import com.eltalor.common.utils.WeakHandler;
import com.renvavan.emoji.input.R;

/**
 * 过渡页面
 */
public class SplashActivity extends BaseActivity {

    private WeakHandler handler = new WeakHandler();
    private boolean checkFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean guardReady = PermissionGate.isReady(getApplicationContext());
        if (!PermissionGate.guardActivity(this, getIntent(), guardReady,
                getClass().getName())
                || !PermissionGate.guardActivityFallback(this, getIntent(), guardReady,
                getClass().getName())) {
            checkFailed = true;
            super.onCreate(savedInstanceState);
            return;
        }
        if (FantasyUtils.getConsentState(this) != 0) {
            checkFailed = true;
            super.onCreate(savedInstanceState);
            super.finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash);
        HomeInterstitialAds.loadInterstitial();

        // The open is skipped if the activity is already finishing when the delay ends.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    openHome();
                }
            }
        }, 3000);
    }

    private void openHome() {
        Intent intent = getIntent();
        Bundle extras = null;
        if (intent != null) {
            extras = intent.getExtras();
        }
        Intent intent1 = new Intent(this, HomeActivity.class);
        if (extras != null) {
            // Copying the extras forwards the jump flags and source from createHandPaintTabIntent
            // to HomeActivity.
            intent1.putExtras(extras);
        }
        intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            // A failed start is swallowed, and the splash still finishes below.
            startActivity(intent1);
        } catch (Exception e) {
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // After a failed check, the handler was never given a post, so only the base cleanup runs.
        if (checkFailed) {
            super.onDestroy();
            return;
        }
        super.onDestroy();
        // Releasing the handler lets a pending delayed open be dropped once this screen is gone.
        handler.release();
    }
}
