/*
 * Terms screen built on BaseWebActivity, where the user must pick an option on the web page before
 * agreeing. The agree control and the Done button start disabled, and become enabled once the
 * page's script reports a non-empty option through JsNotifier. The screen registers with
 * JsNotifier in onCreate and unregisters in onDestroy.
 */
package com.zalrelin.guide.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zalrelin.core.stats.StatsReporter;
import com.zalrelin.guide.GuideRes;
import com.zalrelin.guide.jsapi.JsNotifier;
import com.zalrelin.guide.view.OperationBar;

/**
 * {@link TermsActivity} is the entrance to agree user-privacy and terms
 */
public abstract class TermsActivity extends BaseWebActivity implements View.OnClickListener, JsNotifier.JsCallback, OperationBar.ClickCallback {

    protected Button doneButton;
    /**
     * Static, so the last reported content is shared across all instances of this screen and
     * outlives each one.
     */
    protected static volatile String lastOptionValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        operationBar.setStatus(2);
        operationBar.setCallback(this);
        operationBar.setAgreeEnable(false);
        // The bar's own right button is hidden and replaced by doneButton.
        operationBar.getBtnRight().setVisibility(View.GONE);
        doneButton = (Button) findViewById(GuideRes.IdRes.btn_right_click_aware);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setText(GuideRes.StringRes.done);
        doneButton.setOnClickListener(this);
        doneButton.setActivated(false);

        // Paired with removeObserver in onDestroy so the notifier does not keep a destroyed
        // activity.
        JsNotifier.getInstance().addObserver(this);

        StatsReporter.reportName(getPageName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JsNotifier.getInstance().removeObserver(this);
    }

    @Override
    protected int getLayoutId() {
        return GuideRes.LayoutRes.fantasy_web;
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onPageScrollToEnd(String url, boolean hasTail) {}

    @SuppressLint("LongLogTag")
    @Override
    public void onOptionChanged(String oldValue, String newValue, String content) {
        lastOptionValue = content;
        // Empty content is ignored and never disables the controls again, so once enabled they
        // stay enabled.
        if (!TextUtils.isEmpty(lastOptionValue)) {
            // The callback may not run on the main thread, so the view updates are posted to the
            // main looper.
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    operationBar.setAgreeEnable(true);
                    doneButton.setActivated(true);
                }
            });
        }
    }

    @Override
    protected String getPageType() {
        // BaseWebActivity.getStartUrl uses this type to look up the remote page version and URL.
        return "4";
    }

    /* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
    @Override
    public void onClick(View v) {
        // Done is routed to onRightClick, so it runs the same handler the hidden right button of
        // the bar would.
        if (v.getId() == GuideRes.IdRes.btn_right_click_aware) {
            onRightClick(v);
        }
    }
}
