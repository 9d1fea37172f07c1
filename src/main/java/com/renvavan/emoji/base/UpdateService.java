/*
 * Keep-alive service that opens the app store when it is started with a specific intent action. It
 * stops itself during creation whenever FantasyUtils reports a consent state other than 0.
 */
package com.renvavan.emoji.base;

import android.content.Intent;
import android.text.TextUtils;

import com.zalrelin.core.FantasyUtils;
import com.eltalor.common.utils.MarketUtils;

public class UpdateService extends KeepAliveService {
    // Set when the service stops itself right after creation
    private boolean stopped;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Once stopped, returns the base result without acting on the intent.
        if(stopped){
            return super.onStartCommand(intent, flags, startId);
        }
        super.onStartCommand(intent, flags, startId);
        // A sticky service may be restarted with a null intent, so the action is only read when
        // one is present.
        if(intent != null){
            if(TextUtils.equals("com.tshare.intent.action.open_gp", intent.getAction())){
                MarketUtils.openAppStore(this);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        if(FantasyUtils.getConsentState(this) != 0){
            stopped = true;
            // The base onCreate still runs before stopSelf, so the service finishes being created
            // before it is asked to stop.
            super.onCreate();
            super.stopSelf();
            return;
        }
        super.onCreate();
    }
}
