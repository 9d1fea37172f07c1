package com.zalrelin.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The consent config of the tests, shaped like the app's: the guide hands over to NextScreen, and
 * the app has an agreement screen of its own.
 */
public class TestFantasyConfig extends FantasyManager.FantasyConfig {

    /** The screen after the guide. */
    public static class NextScreen extends Activity {
    }

    /** The app's own agreement screen. */
    public static class AgreementScreen extends Activity {
    }

    public static void init(Context context) {
        FantasyManager.getInstance().init(context, new TestFantasyConfig());
    }

    @Override
    public String getPolicyUrl() {
        return NextScreen.class.getName();
    }

    @Override
    public String getChannel() {
        return "test";
    }

    @Override
    public FantasyManager.ConsentItem getDefaultRecord() {
        return new FantasyManager.ConsentItem(android.R.drawable.sym_def_app_icon, "", -1);
    }

    @Override
    public String getAgreementUrl() {
        return AgreementScreen.class.getName();
    }

    @Override
    public boolean isOldUser() {
        return false;
    }

    @Override
    public void sendEvent(int eventId, Bundle bundle) {
    }

    @Override
    public void setAgreed(boolean agreed) {
    }

    @Override
    public boolean isGuideShown() {
        return false;
    }

    @Override
    public int getStatus() {
        return 0;
    }
}
