/*
 * Shows a bottom-anchored hint sheet whose text includes the app's label, with a button that opens
 * the guide and a button that closes the sheet. Back is ignored, so only those two buttons leave.
 * A HomeKeyWatcher registered in onCreate and unregistered in onDestroy reports home and long-home
 * presses.
 */
package com.zalrelin.guide.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalrelin.core.FantasyManager;
import com.zalrelin.core.stats.StatsReporter;
import com.zalrelin.guide.GuideRes;

public class FantasyHintActivity extends Activity implements View.OnClickListener {
    private HomeKeyWatcher homeKeyWatcher;

    public static void start(Context context) {
        Intent intent = new Intent(context, FantasyHintActivity.class);
        // CLEAR_TOP reuses an existing hint instance in the task instead of stacking a second one.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    protected String getPageName() {
        return FantasyManager.getInstance().isOldUser() ? "hint_page_old" : "hint_page_new";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GuideRes.LayoutRes.hint_layout);

        setupWindow();

        ImageButton btnClose = (ImageButton) this.findViewById(GuideRes.IdRes.btn_close);
        btnClose.setOnClickListener(this);

        Button btnGoNext = (Button) this.findViewById(GuideRes.IdRes.btn_go_next);
        btnGoNext.setOnClickListener(this);

        TextView tvHintGuideContent = (TextView) this.findViewById(GuideRes.IdRes.tv_hint_guide_content);
        ApplicationInfo applicationInfo = getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        String label;
        // A labelRes of 0 means the label is not a resource, so the literal label in
        // ApplicationInfo is used.
        if (stringId != 0) {
            label = this.getString(stringId);
        } else {
            label = applicationInfo.nonLocalizedLabel.toString();
        }
        tvHintGuideContent.setText(getResources().getString(GuideRes.StringRes.hint_content_str, label));

        StatsReporter.reportName(getPageName());

        homeKeyWatcher = new HomeKeyWatcher(FantasyHintActivity.this);
        homeKeyWatcher.register();
        homeKeyWatcher.setListener(new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomeKeyPressed() {
                StatsReporter.reportType("hint_page", "press_home_hint");
            }

            @Override
            public void onLongHomeKeyPressed() {
                StatsReporter.reportType("hint_page", "press_long_home_hint");
            }
        });
    }

    private void setupWindow() {
        Window window = this.getWindow();
        if (window != null) {
            // Full width, content height and bottom gravity make the window sit as a sheet at the
            // screen's bottom.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Left empty so back does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == GuideRes.IdRes.btn_go_next) {
            Intent intent = new Intent(FantasyHintActivity.this, FantasyGuideActivity.class);

            // The guide starts in a cleared task and without an "intent_key" extra, so its
            // launchNext has no original intent to resume.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            FantasyHintActivity.this.startActivity(intent);

            FantasyHintActivity.this.finish();
            StatsReporter.reportHintPage("next");
        } else if (v.getId() == GuideRes.IdRes.btn_close) {
            StatsReporter.reportHintPage("close");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (homeKeyWatcher != null) {
            homeKeyWatcher.unregister();
        }
    }
}
