/*
 * Runs the consent guide screen, a web page of terms with an operation bar below it, and decides
 * where the app goes after agreement, refusal or exit. onCreate may skip the screen at once and
 * call launchNext. Otherwise it picks a bar status: 0 needs the checker, 3 shows a single button,
 * and 5 shows more-options and agree buttons. Back, exit and home handling branch on that status.
 * The static guideRequired flag is shared between instances and the static reportGuideShown, and
 * the chosen or locale country decides the EU eligibility check and analytics. openGuide and
 * startGuide are the static entry points that start this activity with the caller's intent under
 * "intent_key".
 */
package com.zalrelin.guide.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrelin.core.FantasyManager;
import com.zalrelin.core.FantasyUtils;
import com.zalrelin.core.notification.CoreInitializer;
import com.zalrelin.core.stats.GuideEnabler;
import com.zalrelin.core.stats.StatsReporter;
import com.zalrelin.guide.GuideRes;
import com.galrifen.social.AppResources.IdRes;
import com.galrifen.social.AppResources.LayoutRes;
import com.galrifen.social.AppResources.StringRes;
import com.zalrelin.guide.activity.dialog.Checker;
import com.zalrelin.guide.activity.dialog.CountryDialog;
import com.zalrelin.guide.activity.dialog.ExitConfirmDialog;
import com.zalrelin.guide.jsapi.JsNotifier;
import com.zalrelin.guide.view.OperationBar;

import java.util.HashMap;
import java.util.Map;

import org.common.identity.util.Analytics;
import org.privacy.identity.report.Consent;

@SuppressLint( "LongLogTag" )
public class FantasyGuideActivity extends BaseWebActivity implements View.OnClickListener, JsNotifier.JsCallback,
        OperationBar.ClickCallback {
    /**
     * Static, so the static reportGuideShown called from openGuide sees the value set by the last
     * onCreate; it stays false until an instance has run.
     */
    private static boolean guideRequired = false;
    private Checker checker;
    private RelativeLayout countrySelectHint;
    private View countryUnderline;
    private ImageView countryFlag;
    private TextView countryName;
    private ExitConfirmDialog exitDialog;
    private Button exitButton;
    /**
     * Set only when the stored country matches a CountryDialog entry; otherwise it stays null. The
     * effective country is selectedCountryCode when non-empty, else this.
     */
    private String defaultCountryCode;
    private String selectedCountryCode;
    /**
     * Filled after layout by a posted Runnable, so it is 0 until the arrow has been laid out.
     */
    private int arrowWidth;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any branch, so the agreed flag is set even when the screen finishes at once.
        FantasyManager.getInstance().setAgreed(FantasyUtils.isStrictMode());

        CoreInitializer.register(this);

        if (FantasyUtils.isAgreedLocally()) {
            // Already agreed: the screen is skipped unless guide mode is on and the guide has not
            // been shown yet.
            if (!FantasyUtils.isGuideMode() || FantasyUtils.wasAlreadyShown(this)) {
                FantasyUtils.markAlreadyShown(this);
                launchNext(getIntent(), this);

                finish();
                return;
            }
            // Marked before the UI is built, so a later openGuide goes to launchNext instead of
            // starting the guide again.
            FantasyUtils.markAlreadyShown(this);
        } else {
            FantasyUtils.markAlreadyShown(this);

            // Not agreed, but consent is not to be shown: reports a non-agreeing guide view,
            // passes on and finishes with result 4.
            if (FantasyUtils.shouldShowConsent(this)) {
                reportGuideShown(this, false);

                launchNext(getIntent(), this);

                FantasyGuideActivity.this.setResult(4);
                finish();
                return;
            }

            if (FantasyUtils.isGuideMode()) {
                reportGuideShown(this, false);
            }
        }

        FantasyManager fantasyManager = FantasyManager.getInstance();
        // Auto-load stays off only while this screen lives; onDestroy turns it back on.
        fantasyManager.dismissGuide();

        fantasyManager.setAutoLoad(false);

        // Must be set before initViews, which reads it to hide or show the checker.
        guideRequired = GuideEnabler.isEnabled();

        initViews();

        // Status 3 is guide mode with one acknowledge button; 5 shows the more-options and agree
        // buttons; 0 keeps agree disabled until the checker is ticked or the page is scrolled to
        // its end.
        if (guideRequired) {
            if (FantasyUtils.isGuideMode()) {
                operationBar.setStatus(3);
                operationBar.setCallback(this);
                operationBar.setAgreeEnable(true);
                exitButton.setVisibility(View.GONE);
                countrySelectHint.setVisibility(View.GONE);
            } else {
                operationBar.setStatus(5);
                operationBar.setAgreeEnable(true);
                operationBar.setCallback(this);
                Button left = (Button) findViewById(IdRes.btn_more_options);
                Button right = (Button) findViewById(IdRes.btn_upgrade_agree);
                left.setOnClickListener(this);
                right.setOnClickListener(this);
                left.setVisibility(View.VISIBLE);
                right.setVisibility(View.VISIBLE);

                WebView webView = (WebView) findViewById(IdRes.web_view);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                // Keeps the web view above the agree button so the two-button row does not cover
                // the page.
                layoutParams.addRule(RelativeLayout.ABOVE, IdRes.btn_upgrade_agree);
                webView.setLayoutParams(layoutParams);
            }

        } else {
            operationBar.setStatus(0);
            operationBar.setCallback(this);
            operationBar.setAgreeEnable(false);
        }

        JsNotifier.getInstance().addObserver(
                this);

        StatsReporter.reportFlag(getPageName(), String.valueOf(operationBar.getStatus()));
        // Pushed here and popped in onDestroy or an exit dialog, keeping FantasyRouter's stack in
        // step with this screen.
        FantasyRouter.activityStack.push(FantasyGuideActivity.class.getSimpleName());
    }

    @Override
    public void onHomeKeyPressed() {
        super.onHomeKeyPressed();
        // Only the report side effect matters here; the return value is ignored and the activity
        // stays open.
        exitIfNotEligible();
    }

    @Override
    public void onLongHomeKeyPressed() {
        super.onLongHomeKeyPressed();
        exitIfNotEligible();
    }

    protected void initViews() {
        checker = (Checker) findViewById(IdRes.ck_agree);
        Button checkerLink = (Button) findViewById(IdRes.btn_left);
        TextView checkerPart = (TextView) findViewById(IdRes.tv_check_hint);
        LinearLayout checkerArea = (LinearLayout) findViewById(IdRes.checker_zone);
        countrySelectHint = (RelativeLayout) findViewById(IdRes.country_select_hint);
        countryUnderline = findViewById(IdRes.country_view_underline);
        final ImageView downArrow = (ImageView) findViewById(IdRes.down_arrow_view);
        // Posting delays the read until after layout, when getWidth returns the real arrow width.
        downArrow.post(new Runnable() {
            @Override
            public void run() {
                arrowWidth = downArrow.getWidth();
            }
        });

        exitButton = (Button) findViewById(IdRes.title_btn_exit);
        exitButton.setOnClickListener(this);
        exitButton.setText(StringRes.exit_str);

        // With guideRequired the terms need no tick, so the checker and its hint are hidden.
        if (guideRequired) {
            checker.setVisibility(View.GONE);
            checkerPart.setVisibility(View.GONE);
        } else {
            checker.setVisibility(View.VISIBLE);
            checkerPart.setVisibility(View.VISIBLE);
        }
        countrySelectHint.setVisibility(View.VISIBLE);

        checker.setOnCheckedChangeListener(new Checker.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Checker view, boolean isChecked) {
                // The activated state set here is what onSingleClick checks when status is 0.
                operationBar.setAgreeEnable(isChecked);
                operationBar.getBtnSingle().setActivated(isChecked);
            }
        });

        checkerPart.setOnClickListener(this);
        checkerArea.setOnClickListener(this);

        countryFlag = (ImageView) countrySelectHint.findViewById(IdRes.country_flag_view);
        countryName = (TextView) countrySelectHint.findViewById(IdRes.country_name_view);

        countryFlag.setOnClickListener(this);
        countryName.setOnClickListener(this);
        downArrow.setOnClickListener(this);

        // When no country matches, the flag and name keep their layout defaults and the underline
        // is not resized.
        final CountryDialog.Country country = findCountryByLocale();
        if (country != null) {
            countryFlag.setImageResource(country.getFlagRes());

            defaultCountryCode = country.getCode();

            ViewTreeObserver vto = countryFlag.getViewTreeObserver(); //为获得控件的宽度
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    ImageView downArrow = (ImageView) countrySelectHint.findViewById(IdRes.down_arrow_view);
                    // Removed at its first call, so the name and width are set only once, on the
                    // first pre-draw.
                    countryFlag.getViewTreeObserver().removeOnPreDrawListener(this);

                    countryName.setText(country.getName());

                    updateCountryWidth(downArrow.getMeasuredWidth());
                    return true;
                }
            });

        }

        exitDialog = new ExitConfirmDialog(FantasyGuideActivity.this, getScreenWidth(), getScreenHeight());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the exit dialog from staying on screen after the activity leaves the foreground.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.guide_layout;
    }

    @Override
    protected String getPageName() {
        // Used as the page key in every StatsReporter call of this screen.
        return FantasyManager.getInstance().isOldUser() ? "fantasy_guide_old" : "fantasy_guide_new";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FantasyManager.getInstance().setAutoLoad(true);
        if (!FantasyRouter.activityStack.isEmpty()) {
            FantasyRouter.activityStack.pop();
        }
        JsNotifier.getInstance().removeObserver(
                this);

    }

    @Override
    public void onBackPressed() {
        // Back follows the bar status: in 3 it acts as the single button, in 0 it toggles the exit
        // dialog, in 5 it leaves only when not eligible, and otherwise the default back runs.
        if (operationBar.getStatus() == 3) {
            onSingleClick(operationBar.getBtnSingle());
        } else if (operationBar.getStatus() == 0) {
            if (exitDialog == null) {
                exitDialog = new ExitConfirmDialog(FantasyGuideActivity.this, getScreenWidth(), getScreenHeight());
            }
            if (!exitDialog.isShowing()) {
                StatsReporter.reportTypeText(getPageName(), "disagree", "on_back");
                exitDialog.showDialog(null, null, null, null, new ExitConfirmDialog.OnExitClickListener() {
                    @Override
                    public void onExit() {
                        exitDialog.dismiss();
                        if (!FantasyRouter.activityStack.isEmpty()) {
                            FantasyRouter.activityStack.pop();
                        }
                        StatsReporter.reportTypeText(getPageName(), "exist", "dailog_on_back");

                        // If exitIfNotEligible returns true it has already reported the refusal;
                        // otherwise a disagree broadcast is sent. The activity finishes in both
                        // cases.
                        if (!exitIfNotEligible()) {
                            Intent intent = new Intent("action.fantasy.disagree");
                            sendBroadcast(intent);
                        }
                        finish();
                    }
                }, new ExitConfirmDialog.OnUseClickListener() {
                    @Override
                    public void onUse() {
                        StatsReporter.reportTypeText(getPageName(), "wanna_use", "dailog_on_back");
                        exitDialog.dismiss();
                    }
                });

            } else {
                exitDialog.dismiss();
            }
        } else if (operationBar.getStatus() == 5) {
            StatsReporter.reportTypeText(getPageName(), "back_ignore", "terms");
            // In status 5 an eligible user cannot leave with back and gets a reminder toast
            // instead.
            if (exitIfNotEligible()) {
                super.onBackPressed();
            } else {
                Toast.makeText(FantasyGuideActivity.this, getString(GuideRes.StringRes.update_user_back_reminder), Toast.LENGTH_LONG).show();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns true only in basic mode when the effective country is not an EU country, and then
     * reports a non-agreeing guide view. It never finishes the activity; callers decide what to
     * do. With selectedCountryCode empty, defaultCountryCode is checked, so a default that
     * isEuCountry accepts gives false.
     */
    private boolean exitIfNotEligible() {
        if (FantasyUtils.isBasicMode()) {
            // If selected country code is empty, check if default country in EU.
            String effectiveCountry = TextUtils.isEmpty(selectedCountryCode) ? defaultCountryCode : selectedCountryCode;
            if (!FantasyUtils.isEuCountry(this, effectiveCountry)) {
                reportGuideShown(this, false);
                return true; // exit
            }
        }

        return false;
    }

    @Override
    public void onClick(View view) {
        // The flag, the name and the arrow all open the same country picker.
        if (view.getId() == IdRes.country_flag_view
                || view.getId() == IdRes.country_name_view
                || view.getId() == IdRes.down_arrow_view) {
            final CountryDialog countryDialog = new CountryDialog(this, getScreenWidth(), getScreenHeight());
            countryDialog.setSelectListener(new CountryDialog.CountrySelectListener() {
                @Override
                public void onCountrySelected(CountryDialog.Country country) {
                    selectedCountryCode = country.getCode();

                    countryFlag.setImageResource(country.getFlagRes());
                    countryName.setText(country.getName());

                    // Passes 0 because the arrow width is already added from the field. With flag
                    // 40, name 120 and field 24 the underline becomes 184 pixels wide.
                    updateCountryWidth(0);

                    StatsReporter.reportTrigger(getPageName(), selectedCountryCode);

                    countryDialog.dismiss();
                }
            });
            countryDialog.show();
        } else if (view.getId() == IdRes.tv_check_hint || view.getId() == IdRes.checker_zone) {
            toggleChecker();
        } else if (view.getId() == IdRes.btn_more_options) {
            onLeftClick(operationBar.getBtnLeft());
        } else if (view.getId() == IdRes.btn_upgrade_agree) {
            onRightClick(operationBar.getBtnRight());
        } else if (view.getId() == IdRes.title_btn_exit) {
            confirmExit();
        }

    }

    private void updateCountryWidth(int arrowWidth) {
        if (countryUnderline == null || countryFlag == null || countryName == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) countryUnderline.getLayoutParams();

        // Update underline width according to text length
        int flagWidth = countryFlag.getMeasuredWidth();
        // A zero spec is MeasureSpec.UNSPECIFIED, so the name is measured at its natural width for
        // the new text.
        countryName.measure(0, 0);
        int nameWidth = countryName.getMeasuredWidth();
        // Width is flag plus name plus the stored arrow width plus the argument; the pre-draw call
        // passes the measured arrow width as the argument.
        params.width = flagWidth + nameWidth + this.arrowWidth + arrowWidth;

        countryUnderline.setLayoutParams(params);
    }

    private void toggleChecker() {
        if (checker != null) {
            checker.setChecked(!checker.isChecked());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 comes from onLeftClick. Result 4 runs the eligibility check and finishes
        // with 8, 16 finishes with 4, and 32 finishes with 2; any other result leaves this screen
        // open.
        if (requestCode == 2) {
            if (resultCode == 4) {
                exitIfNotEligible();

                setResult(8);
                finish();
            } else if (resultCode == 16) {
                setResult(4);
                finish();
            } else if (resultCode == 32) {
                setResult(2);
                finish();
            }
        }
    }

    @Override
    public void onLeftClick(View view) {
        if (!FantasyUtils.isGuideMode()) {
            StatsReporter.reportTypeText(getPageName(), "more_options", "btn_left");
            Intent intent = new Intent(this, AdMoreOptionActivity.class);
            // The same selected-else-default rule as exitIfNotEligible, so the options page sees
            // the country this screen would check.
            String effectiveCountry = TextUtils.isEmpty(selectedCountryCode) ? defaultCountryCode : selectedCountryCode;
            intent.putExtra("country_code", effectiveCountry);
            this.startActivityForResult(intent, 2);
        } else {
            StatsReporter.reportTypeText(getPageName(), "disagree", "btn_left");
            // In guide mode, left means refusal: a new confirm dialog is built at each click, and
            // exiting reports consent and finishes with result 8.
            final ExitConfirmDialog exitConfirm = new ExitConfirmDialog(FantasyGuideActivity.this, getScreenWidth(), getScreenHeight());
            if (!exitConfirm.isShowing()) {
                exitConfirm.showDialog(null, null, null, null, new ExitConfirmDialog.OnExitClickListener() {
                    @Override
                    public void onExit() {
                        exitConfirm.dismiss();
                        if (!FantasyRouter.activityStack.isEmpty()) {
                            FantasyRouter.activityStack.pop();
                        }

                        Consent.reportConsent(getApplicationContext(), FantasyManager.getInstance().isOldUser(),
                                FantasyUtils.isEuRegion(getApplicationContext()),
                                false, "1", null, true);

                        FantasyGuideActivity.this.setResult(8);
                        finish();
                    }
                }, new ExitConfirmDialog.OnUseClickListener() {
                    @Override
                    public void onUse() {
                        exitConfirm.dismiss();
                    }
                });
            } else {
                exitConfirm.dismiss();
            }
        }
    }

    /**
     * Turns the store on and sets the version and EU region analytics parameters before reporting.
     * When guideRequired is set it also records a guide-option event, and it reports consent under
     * MDS_2005; otherwise it reports under MDS_2006. The agree value is passed through unchanged.
     */
    private static void reportGuideShown(Context context, boolean agree) {
        // Enables the store and reports the consent state.
        FantasyManager.getInstance().getStore().setEnabled(true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("p_k_fan_ver", String.valueOf(FantasyUtils.getFanVersion()));
        params.put("p_k_is_eu_final", String.valueOf(FantasyUtils.isEuRegion(context)));
        Analytics.AnalyticsParams.set(context, params);

        if (guideRequired) {
            Analytics.recordEvent(context, "p_k_guide_option", "MDS_2005");
            Consent.reportConsent(context, FantasyManager.getInstance().isOldUser(),
                    FantasyUtils.isEuRegion(context),
                    true, "1", "MDS_2005", agree);
        } else {
            Consent.reportConsent(context, FantasyManager.getInstance().isOldUser(),
                    FantasyUtils.isEuRegion(context),
                    true, "1", "MDS_2006", agree);
        }

    }


    private void agreeAndContinue() {
        reportGuideShown(this, true);

        Map<String, String> params = new HashMap<String, String>();
        // A chosen country decides the EU flag sent here; without one the device region is used,
        // as in reportGuideShown.
        if (!TextUtils.isEmpty(selectedCountryCode)) {
            boolean isEuCountry = FantasyUtils.isEuCountry(this, selectedCountryCode);
            params.put("p_k_selected_coun", selectedCountryCode);
            params.put("p_k_is_eu_final", String.valueOf(isEuCountry));
        } else {
            params.put("p_k_is_eu_final", String.valueOf(FantasyUtils.isEuRegion(this)));
        }
        params.put("p_k_fan_ver", String.valueOf(FantasyUtils.getFanVersion()));
        Analytics.AnalyticsParams.set(this, params);

        // Runs after both reports, so the parameters are set before the next screen starts.
        launchNext(getIntent(), FantasyGuideActivity.this);

        finish();
    }

    @Override
    public void onRightClick(View view) {
        StatsReporter.reportType(getPageName(), "agree");
        agreeAndContinue();
    }

    @Override
    public void onSingleClick(View view) {
        // When guideRequired is set, guide mode passes on without reporting consent and strict
        // mode agrees; with neither mode the button does nothing. Without guideRequired, the
        // button agrees only once the checker has activated it.
        if (guideRequired) {
            if (FantasyUtils.isGuideMode()) {
                StatsReporter.reportType(getPageName(), "i_know_it");
                launchNext(getIntent(), this);
                finish();
            } else if (FantasyUtils.isStrictMode()) {
                StatsReporter.reportType(getPageName(), "confirm_and_start");
                agreeAndContinue();
            }
        } else {
            if (view.isActivated()) {
                onRightClick(view);
            } else {
                Toast.makeText(this, StringRes.remind_user_agree, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected String getPageType() {
        return "1";
    }

    @Override
    protected String getDefaultUrl() {
        return "file:///android_asset/chaos/v1-global.html";
    }

    @Override
    public void onPageScrollToEnd(String webUrl, boolean bottom) {
        // Only reaching the bottom counts. The view changes are posted to the main looper so they
        // run on the UI thread.
        if (!bottom) return;
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                checker.setChecked(true);
                operationBar.setAgreeEnable(true);
                operationBar.getBtnSingle().setActivated(true);
            }
        });
    }

    /**
     * Starts the ad consent page, the original intent or the configured next activity,
     * or finishes the calling activity when there is nothing to start.
     */
    public static void launchNext(Intent openIntent, Context context) {
        Parcelable intentParcel = null;
        Intent intentOriginal = null;

        if (openIntent != null) {
            // The caller's intent, stored by startGuide under the same key.
            intentParcel = openIntent.getParcelableExtra("intent_key");
        }
        // The stored intent is reused only if it resolves to an activity in this app's own
        // package, and its URI read and write grant flags are cleared first.
        if (intentParcel instanceof Intent && isOwnComponent(context, (Intent) intentParcel)) {
            intentOriginal = (Intent) intentParcel;
            intentOriginal.setFlags(intentOriginal.getFlags()
                    & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        }
        Intent intent = new Intent();
        if (intentOriginal != null) {
            intent.putExtra("intent_key", intentOriginal);
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        }

        // EU users with no pending records go to the ad consent page first, which gets the
        // result meant for the caller.
        if (FantasyUtils.isEuRegion(context) && !FantasyUtils.hasPendingRecords()) {
            intent.setClass(context, AdMoreOptionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            context.startActivity(intent);
            return;
        }

        // The original intent comes first, then the class named by policyUrl; with neither, an
        // Activity context finishes with result 4.
        if (intentOriginal != null) {
            context.startActivity(intentOriginal);
        } else {
            String policyUrl = FantasyManager.getInstance().getPolicyUrl();
            if (!TextUtils.isEmpty(policyUrl)) {
                try {
                    // policyUrl is used as a class name; when it does not load, nothing is
                    // started and the calling activity finishes.
                    intent.setClass(context, Class.forName(policyUrl));
                } catch (Exception e) {
                    // Nothing is started; the calling activity finishes.
                    if (context instanceof Activity) {
                        ((Activity) context).setResult(4);
                        ((Activity) context).finish();
                    }
                    return;
                }
                context.startActivity(intent);
            } else if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                activity.setResult(4);
                activity.finish();
            }
        }

    }

    private static boolean isOwnComponent(Context context, Intent target) {
        // Returns false when no activity resolves or when the one that resolves belongs to another
        // package.
        ComponentName component = target.resolveActivity(context.getPackageManager());
        return component != null && context.getPackageName().equals(component.getPackageName());
    }

    @SuppressLint( "LongLogTag" )
    private CountryDialog.Country findCountryByLocale() {
        // Matches the stored country code against CountryDialog.countries without regard to case.
        // Returns null for an empty code or when no entry matches.
        String country = FantasyUtils.getSelectedCountry(this);

        if (!TextUtils.isEmpty(country)) {
            CountryDialog.Country[] countries = CountryDialog.countries;
            for (CountryDialog.Country item : countries) {
                if (item.getCode().toLowerCase().equals(country.toLowerCase())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Static version of onCreate's decision. When agreed, the guide starts only in guide mode and
     * only if not yet shown; otherwise launchNext runs. When not agreed, shouldShowConsent goes to
     * launchNext, guide mode starts the guide only if not yet shown, and any other case starts the
     * guide. Each start clears the task.
     */
    public static void openGuide(Context context, Intent openIntent) {
        if (FantasyUtils.isAgreedLocally()) {
            FantasyManager.getInstance().setAgreed(FantasyUtils.isStrictMode());
            // If it is guide mode.
            if (FantasyUtils.isGuideMode() && !FantasyUtils.wasAlreadyShown(context)) {
                // start guide activity.
                startGuide(context, openIntent, Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                launchNext(openIntent, context);
            }
        } else {
            FantasyManager.getInstance().setAgreed(FantasyUtils.isStrictMode());
            if (FantasyUtils.shouldShowConsent(context)) {
                reportGuideShown(context, false);

                launchNext(openIntent, context);
            } else if (FantasyUtils.isGuideMode()) {
                reportGuideShown(context, false);
                // Guide mode already shown without agreement: the view is reported but nothing is
                // started.
                if (!FantasyUtils.wasAlreadyShown(context)) {

                    startGuide(context, openIntent, Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
            } else {
                startGuide(context, openIntent, Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }

        }
    }


    public static void startGuide(Context context, Intent openIntent, int flag) {
        Intent intent = new Intent();
        intent.setClass(context, FantasyGuideActivity.class);
        // launchNext reads this extra back when the guide passes on.
        intent.putExtra("intent_key", openIntent);
        intent.setFlags(flag);
        context.startActivity(intent);
    }

    /**
     * Toggles the shared exit dialog. On exit, an ineligible user has already been reported by
     * exitIfNotEligible; otherwise consent is reported and the result is set to 8. The activity
     * then finishes in both cases.
     */
    private void confirmExit() {
        StatsReporter.reportTypeText(getPageName(), "disagree", "btn_exit");
        if (exitDialog == null) {
            exitDialog = new ExitConfirmDialog(FantasyGuideActivity.this, getScreenWidth(), getScreenHeight());
        }
        if (!exitDialog.isShowing()) {
            exitDialog.showDialog(null, null, null, null, new ExitConfirmDialog.OnExitClickListener() {
                @Override
                public void onExit() {
                    exitDialog.dismiss();
                    if (!FantasyRouter.activityStack.isEmpty()) {
                        FantasyRouter.activityStack.pop();
                    }

                    if (!exitIfNotEligible()) {
                        Consent.reportConsent(getApplicationContext(), FantasyManager.getInstance()
                                        .isOldUser(), FantasyUtils.isEuRegion(getApplicationContext()),
                                false, "1", null, true);

                        FantasyGuideActivity.this.setResult(8);
                    }

                    StatsReporter.reportTypeText(getPageName(), "exist", "dialog_btn_exit");

                    finish();
                }
            }, new ExitConfirmDialog.OnUseClickListener() {
                @Override
                public void onUse() {
                    StatsReporter.reportTypeText(getPageName(), "wanna_use", "dialog_btn_exit");

                    exitDialog.dismiss();
                }
            });

        } else {
            exitDialog.dismiss();
        }
    }

    /**
     * Required by JsNotifier.JsCallback; option changes have no effect on this screen.
     */
    @Override
    public void onOptionChanged(String option, String current, String extra) {

    }

}
