/*
 * Supplies TermsActivity with a page name, page type "4" and a local asset page, and handles the
 * operation bar's two buttons. The left button and the back key both report "more_options" and
 * close the screen. The right button needs the done button to be activated first. It then reports
 * the chosen value, broadcasts agreement when a value exists, may launch an activity named by the
 * policy URL, and finishes with result code 4.
 */
package com.zalrelin.guide.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zalrelin.core.FantasyManager;
import com.zalrelin.core.FantasyUtils;
import com.zalrelin.core.stats.StatsReporter;
import com.zalrelin.guide.GuideRes;
import com.zalrelin.guide.jsapi.JsNotifier;
import com.zalrelin.guide.view.OperationBar;

/**
 * Activity to show more options.
 */
public class AdMoreOptionActivity extends TermsActivity implements JsNotifier.JsCallback, OperationBar.ClickCallback {

    @Override
    protected String getPageName() {
        // The name depends on isOldUser, so every report from this screen separates old users from
        // new ones.
        return FantasyManager.getInstance().isOldUser() ? "ad_more_option_page_old" : "ad_more_option_page_new";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onLeftClick(View v) {
        StatsReporter.reportType(getPageName(), "more_options");
        finish();
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onRightClick(View v) {
        // While doneButton is not activated, the click only shows a toast and nothing is reported
        // or finished.
        if (!doneButton.isActivated()) {
            Toast.makeText(this, getString(GuideRes.StringRes.remind_user_choose), Toast.LENGTH_SHORT).show();
            return;
        }
        // The choice is reported even when lastOptionValue is empty, but the broadcast below is
        // sent only for a non-empty value.
        StatsReporter.reportTypeText(getPageName(), "done", lastOptionValue);

        if (!TextUtils.isEmpty(lastOptionValue)) {
            FantasyUtils.sendAdAgreeBroadcast(this, lastOptionValue, 1, true);
        }

        // start the configured activity, if any
        String policyUrl = FantasyManager.getInstance().getPolicyUrl();
        if (!TextUtils.isEmpty(policyUrl)) {
            try {
                // The policy URL string is used as a fully qualified class name. Any exception,
                // such as an unknown class, is swallowed, so setResult and finish still run.
                Class cls = Class.forName(policyUrl);

                Intent mainIntent = new Intent();
                mainIntent.setClass(this, cls);
                // NEW_TASK together with CLEAR_TASK clears the current task, which makes the
                // started activity the root of a fresh task.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);
            } catch (Exception e) {
            }
        }

        setResult(4);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the left button, so it reports "more_options" instead of just
        // closing.
        onLeftClick(operationBar.getBtnLeft());
    }

    @Override
    protected String getPageType() {
        return "4";
    }

    @Override
    protected String getDefaultUrl() {
        return "file:///android_asset/chaos/v1-choose.html";
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onPageScrollToEnd(String event, boolean success) {
    }

    @Override
    public void onSingleClick(View v) {
    }
}
