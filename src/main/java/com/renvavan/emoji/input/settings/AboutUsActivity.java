/*
 * Shows the About screen only after two permission guards pass and the consent state reads zero.
 * On any early exit it still calls the parent onCreate but inflates no layout, and it finishes
 * itself when the consent state is non-zero. Once shown, bindViews fills in the version line and
 * turns the two policy labels into coloured, underlined, tappable links.
 */
package com.renvavan.emoji.input.settings;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.zalrelin.core.FantasyUtils;
import com.zalrelin.manager.PermissionGate;
import com.eltalor.common.base.BaseActivity;
import com.eltalor.common.utils.SafeURLSpan;
import com.eltalor.common.view.weiget.TitleBar;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.input.R;

public final class AboutUsActivity extends BaseActivity {

    private static final String TAG = AboutUsActivity.class.getSimpleName();

    private boolean skipped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The readiness flag is computed once and passed to both guards so they judge the same
        // state; if either guard returns false the screen is left without content.
        boolean ready = PermissionGate.isReady(getApplicationContext());
        if (!PermissionGate.guardActivity(this, getIntent(), ready, AboutUsActivity.class.getName())
                || !PermissionGate.guardActivityFallback(this, getIntent(), ready, AboutUsActivity.class.getName())) {
            skipped = true;
            // The parent onCreate is still called on this early exit, because Android requires
            // every Activity to call through to it.
            super.onCreate(savedInstanceState);
            return;
        }
        int consentState = FantasyUtils.getConsentState(this);
        // Only a consent state of exactly 0 builds the UI; any other value finishes the activity
        // right after the parent's onCreate.
        if (consentState == 0) {
            super.onCreate(savedInstanceState);

            setStatusBarColor(R.color.home_content);
            setContentView(R.layout.act_about_us);
            bindViews();
        }
        else {
            skipped = true;
            super.onCreate(savedInstanceState);
            super.finish();
        }
    }

    private void bindViews() {
        TitleBar titleBar = findViewById(R.id.toolbar);
        titleBar.setLeftActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView mAppVersionVal = findViewById(R.id.tv_app_version_val);
        // The version is the two string resources joined by a dot, so an app_version of "1.2" and
        // an app_build of "34" display as "1.2.34".
        mAppVersionVal.setText(getString(R.string.app_version) + "." + getString(R.string.app_build));

        TextView mUserUsePolicyTv = findViewById(R.id.tv_user_use_policy);
        // Each span runs from 0 to the label's length, so the whole label is the link; an empty
        // label gets zero-length spans and nothing to tap.
        String title = mUserUsePolicyTv.getText().toString();
        SpannableString userUsePolicyTss = new SpannableString(mUserUsePolicyTv.getText().toString());
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at either
        // end.
        userUsePolicyTss.setSpan(new SafeURLSpan(ResourceUtils.getString(R.string.terms_of_service_url)), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        userUsePolicyTss.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.about_us_policy_color)),
                0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        userUsePolicyTss.setSpan(new UnderlineSpan(), 0, title.length(), 0);
        mUserUsePolicyTv.setText(userUsePolicyTss);
        // LinkMovementMethod routes touches on the TextView to its URL span; without it the span
        // is drawn but tapping does nothing.
        mUserUsePolicyTv.setMovementMethod(LinkMovementMethod.getInstance());//注意：需要加上这句

        TextView mPrivacyPolicyTv = findViewById(R.id.tv_privacy_policy);
        String title2 = mPrivacyPolicyTv.getText().toString();
        SpannableString privacyPolicyTss = new SpannableString(mPrivacyPolicyTv.getText().toString());
        // Gets the same link, colour and underline treatment as the terms label, pointing at the
        // privacy policy URL instead.
        privacyPolicyTss.setSpan(new SafeURLSpan(ResourceUtils.getString(R.string.privacy_policy_url)), 0, title2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyPolicyTss.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.about_us_policy_color)),
                0, title2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyPolicyTss.setSpan(new UnderlineSpan(), 0, title2.length(), 0);
        mPrivacyPolicyTv.setText(privacyPolicyTss);
        mPrivacyPolicyTv.setMovementMethod(LinkMovementMethod.getInstance());//注意：需要加上这句
    }
}
