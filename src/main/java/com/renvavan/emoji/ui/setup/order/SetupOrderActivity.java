/*
 * Two-step screen that walks the user through enabling this input method and then switching to it,
 * working with a presenter through SetupOrderContract. onCreate, after the gate and consent
 * checks, builds the views and creates a SetupOrderPresenter given this view. The presenter field
 * is filled only through setPresenter or bindPresenter. Button touches call onActionButtonClicked,
 * which branches on presenter.getCurrentStep. The presenter drives the display through
 * showStepOne, showStepTwo, openNextScreen and restartSetup. One receiver, registered for
 * close-system-dialogs and screen-off, dismisses the floating instruction window with id 1 and
 * handles the home key.
 */
package com.renvavan.emoji.ui.setup.order;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelin.core.FantasyUtils;
import com.zalrelin.manager.PermissionGate;
import com.eltalor.common.base.BaseActivity;
import com.eltalor.common.utils.LocaleUtils;
import com.eltalor.common.utils.SafeURLSpan;
import com.eltalor.common.utils.ToastUtils;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.AppPrefs;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.htext.ScaleTextView;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.input.stats.events.EventLogger;
import com.renvavan.emoji.ui.home.HomeActivity;
import com.renvavan.emoji.ui.language.dictionary.LanguageManager;
import com.renvavan.emoji.ui.setup.GuideActivity;
import com.renvavan.emoji.ui.window.FloatWindowLauncher;
import com.renvavan.emoji.utils.AppInitializer;

public class SetupOrderActivity extends BaseActivity implements SetupOrderContract.SetupOrderView {

    /**
     * Dereferenced without null checks by the touch handler, focus, start, back, save-state and
     * receiver callbacks.
     */
    private SetupOrderContract.SetupOrderPresenter presenter;
    /**
     * 根节点view
     */
    private ViewGroup rootView;
    /**
     * 底部按钮
     */
    private ScaleTextView actionButton;
    /**
     * banner容器
     */
    private View bannerContainer;
    /**
     * 带步骤提示的圆圈
     */
    private ImageView stepIndicator;
    /**
     * 第二步的提示字
     */
    private TextView stepIndicatorText;
    /**
     * logo
     */
    private ImageView logoImage;
    /**
     * One shared pulse, created lazily by showStepOne or showStepTwo. The touch handler cancels it
     * on press and restarts it on a cancelled gesture.
     */
    Animation pulseAnimation;
    /**
     * 判断是否是通知栏的
     */
    private boolean fromNotification;
    /**
     * 判断是否主题apk引导的
     */
    private boolean fromThemeApk;
    /**
     * True when onCreate returned early. onDestroy reads it so it does not unregister a receiver
     * that was never registered.
     */
    private boolean gateBlocked;
    /**
     * A single instance registered with two filters. One unregisterReceiver call removes both
     * registrations.
     */
    private ScreenEventReceiver screenReceiver = new ScreenEventReceiver();

    private InputMethodManager inputMethodManager;

    @Override
    public void setPresenter(SetupOrderContract.SetupOrderPresenter presenter) {
        // Delegates to bindPresenter, the only place the field is assigned.
        bindPresenter(presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean isInitialized = PermissionGate.isReady(getApplicationContext());
        if (!PermissionGate.guardActivity(this, getIntent(), isInitialized, getClass().getName()) ||
                !PermissionGate.guardActivityFallback(this, getIntent(), isInitialized, getClass().getName())) {
            gateBlocked = true;
            super.onCreate(savedInstanceState);
            return;
        }

        if (FantasyUtils.getConsentState(this) != 0) {
            gateBlocked = true;
            super.onCreate(savedInstanceState);
            super.finish();
            return;
        }

        super.onCreate(savedInstanceState);
        // The status bar gets the step one color before any step has been shown.
        setStatusBarColor(R.color.step_one_background_color);
        setContentView(R.layout.act_setup_order);
        initViews();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The new presenter is not kept here, and the field depends on setPresenter being called.
        new SetupOrderPresenter(this, inputMethodManager);

        StatsLogger.recordCode(12107);
        // Registered only on the successful path, which matches the gateBlocked check in
        // onDestroy.
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        LanguageManager.getInstance().refreshSelectedLocale(true);
        // onNewIntent calls the same method, so a reused instance picks up fresh extras.
        handleIntentExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntentExtras(intent);
    }

    private void handleIntentExtras(Intent intent) {
        if (intent != null) {

            // A missing extra reads as 0. Only 1 and 2 record a stats code, and other values
            // record nothing.
            int setStep = intent.getIntExtra("set_step", 0);
            if (setStep == 1) {
                StatsLogger.recordCode(12084);
            } else if (setStep == 2) {
                StatsLogger.recordCode(12085);
            }

            // Both flags are overwritten on every non-null intent, so an intent without the extra
            // resets the flag to false.
            fromNotification = intent.getBooleanExtra("notification", false);
            fromThemeApk = intent.getBooleanExtra("themeapk", false);
        }
    }

    private void initViews() {
        rootView = (ViewGroup) findViewById(R.id.root_view);
        final TextView bottomPolicyTextView = (TextView) findViewById(R.id.bottomPolicy);
        actionButton = (ScaleTextView) findViewById(R.id.actionButton);
        bannerContainer = findViewById(R.id.bannerContainer);
        stepIndicator = (ImageView) findViewById(R.id.stepIndicator);
        stepIndicatorText = (TextView) findViewById(R.id.stepIndicatorText);
        logoImage = (ImageView) findViewById(R.id.imageView2);
        // Add interactive policy
        final SpannableString policyText = new SpannableString(bottomPolicyTextView.getText());
        // Fixed character ranges into the policy string: 39 to 55 for the terms link, 57 to 71 for
        // the privacy link. A translated or edited string shorter than 71 characters gets no links.
        final int startPos1 = 39;
        final int endPos1 = 55;
        final int startPos2 = 57;
        final int endPos2 = 71;
        if (policyText.length() >= endPos2) {
            // Each range gets a URL span plus a color span. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
            // inserted at either edge out of the link.
            policyText.setSpan(new SafeURLSpan(ResourceUtils.getString(R.string.terms_of_service_url)),
                    startPos1, endPos1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            policyText.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(
                    R.color.setup_policy_url_text_color)), startPos1, endPos1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            policyText.setSpan(new SafeURLSpan(ResourceUtils.getString(R.string.privacy_policy_url)),
                    startPos2, endPos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            policyText.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(
                    R.color.setup_policy_url_text_color)), startPos2, endPos2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        bottomPolicyTextView.setText(policyText);
        // Without LinkMovementMethod, taps on the URL spans would not be dispatched to them.
        bottomPolicyTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // The listener returns true for every event, so it consumes the whole gesture and the step
        // action runs on ACTION_UP here rather than through a click listener. Down stops the pulse
        // and shows the pressed background. Up restores the normal background and acts. Cancel
        // restarts the pulse.
        actionButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (pulseAnimation != null) {
                            pulseAnimation.cancel();
                        }
                        actionButton.setBackgroundResource(R.drawable.setup_pressed_button);
                        break;
                    case MotionEvent.ACTION_UP:
                        actionButton.setBackgroundResource(R.drawable.setup_normal_button);
                        onActionButtonClicked();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (pulseAnimation != null) {
                            actionButton.setAnimation(pulseAnimation);
                            pulseAnimation.start();
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    private void onActionButtonClicked() {
        // Step 1 opens the system input method settings, shows the floating instruction window
        // with id 1, then advances the presenter. If startActivity throws, advanceStep is skipped
        // but the event is still sent. Step 2 opens the picker and shows a toast. Any other step
        // finishes the screen.
        switch (presenter.getCurrentStep()) {
            // Start IME setting
            case 1:
                StatsLogger.recordCode(12080);
                try {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(intent);
                    FloatWindowLauncher
                            .showWithDefaultDelay(AppApplication.getAppContext(),
                                    R.layout.set_input_method_enable_instruction,
                                    1);
                    presenter.advanceStep();
                } catch (Exception ignore) {
                }

                // Source label priority: notification first, then theme apk, then the default
                // guide label.
                if (fromNotification) {
                    EventLogger.sendNameEvent("guide_enable_btn", "notice_enable");
                } else if (fromThemeApk) {
                    EventLogger.sendNameEvent("guide_enable_btn", "theme_apk");
                } else {
                    EventLogger.sendNameEvent("guide_enable_btn", "guide_enable");
                }


                break;
            // Open "switch input method"
            case 2:

                StatsLogger.recordCode(12081);
                // The picker is shown only when the system service was obtained. The toast appears
                // either way.
                if (inputMethodManager != null) {
                    inputMethodManager.showInputMethodPicker();
                }
                ToastUtils.showToastRes(AppApplication.getAppContext(), R.string.setup_action_step2);

                if (fromNotification) {
                    EventLogger.sendNameEvent("guide_switch_btn", "notice_enable");
                } else if (fromThemeApk) {
                    EventLogger.sendNameEvent("guide_switch_btn", "theme_apk");
                } else {
                    EventLogger.sendNameEvent("guide_switch_btn", "guide_enable");
                }

                break;
            // Done
            default:
                finish();
                break;
        }
    }

    /**
     * Runs on every focus gain, for example when returning from the settings screen or the picker.
     * onFocusGained is called before refreshState.
     */
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            presenter.onFocusGained();
            presenter.refreshState();
        }
    }

    @Override
    protected void onDestroy() {
        // On the early-exit path the receiver was never registered, and unregisterReceiver would
        // throw IllegalArgumentException.
        if (gateBlocked) {
            super.onDestroy();
            return;
        }
        super.onDestroy();
        unregisterReceiver(screenReceiver);
    }

    /**
     * True for any non-null language except "hi" and "th". For example, "en" gives true and the
     * animated label path, "hi" gives false and plain setText, and null gives false.
     */
    private boolean isLocaleRestricted() {
        String language = LocaleUtils.getLanguage();
        if (language == null) {
            return false;
        }
        return !language.equals("hi") && !language.equals("th");
    }

    @Override
    public void showStepOne() {
        setStatusBarColor(R.color.step_one_background_color);

        int bgColor = getResources().getColor(R.color.step_one_background_color);
        actionButton.setTextColor(bgColor);
        rootView.setBackgroundColor(bgColor);
        bannerContainer.setBackgroundResource(R.drawable.setup_banner_step1);
        // The animated path clears the label with animateText(""). When that animation ends, the
        // listener posts message 1 so stepHandler animates in the step one label.
        if (isLocaleRestricted()) {
            actionButton.animateText("");
            actionButton.setAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(final Animator animation) {

                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    // Removing the listeners makes this one-shot, so later text animations do not
                    // post the message again.
                    animation.removeAllListeners();
                    stepHandler.sendEmptyMessage(1);
                }

                @Override
                public void onAnimationCancel(final Animator animation) {

                }

                @Override
                public void onAnimationRepeat(final Animator animation) {

                }
            });
        } else {
            actionButton.setText(ResourceUtils.getString(R.string.setup_action_step1));
        }


        stepIndicator.setImageDrawable(ResourceUtils.getDrawable(R.drawable.setup_indicator_step1));
        stepIndicator.setVisibility(View.VISIBLE);
        stepIndicatorText.setVisibility(View.GONE);
        logoImage.setImageResource(R.drawable.setup_logo);
        // Reuses the same pulse across step changes instead of building a new one.
        if (pulseAnimation == null) {
            pulseAnimation = createPulseAnimation();
        }
        actionButton.setAnimation(pulseAnimation);
        pulseAnimation.start();
    }

    /**
     * Scales around the button centre with 1500 ms per run, repeating forever after a 4000 ms
     * offset. CycleInterpolator(2.5) gives sin(5πt), so at t=0.1 the scale is 0.95, at t=0.3 it is
     * 1.05, and at t=1 it is back to 1.0.
     */
    public Animation createPulseAnimation() {
        final ScaleAnimation scaleAnimation =
                new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
        final int duration = 1500;
        final int startOffset = 4000;
        final float cycles = 2.5f;
        scaleAnimation.setDuration(duration);
        final CycleInterpolator cycleInterpolator = new CycleInterpolator(cycles);
        scaleAnimation.setInterpolator(cycleInterpolator);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setStartOffset(startOffset);
        return scaleAnimation;
    }

    @Override
    public void showStepTwo() {
        setStatusBarColor(R.color.step_two_background_color);

        final Resources resources = getResources();
        final int newColor = resources.getColor(R.color.step_two_background_color);
        final int oldColor = resources.getColor(R.color.step_one_background_color);
        actionButton.setTextColor(newColor);
        final int baseDuration = 1000;
        // ArgbEvaluator blends each color channel separately over 1000 ms. Plain int interpolation
        // of packed colors would pass through unrelated hues.
        final ValueAnimator colorAnimation =
                ObjectAnimator.ofInt(rootView, "backgroundColor", oldColor, newColor);
        colorAnimation.setDuration(baseDuration);
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.setRepeatCount(0);
        colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
        colorAnimation.start();

        bannerContainer.setBackgroundResource(R.drawable.setup_banner_step2);
        // Here the listener is attached before animateText(""), and its end posts message 2 for
        // the step two label.
        if (isLocaleRestricted()) {
            actionButton.setAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(final Animator animation) {

                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    animation.removeAllListeners();
                    stepHandler.sendEmptyMessage(2);
                }

                @Override
                public void onAnimationCancel(final Animator animation) {

                }

                @Override
                public void onAnimationRepeat(final Animator animation) {

                }
            });
            actionButton.animateText("");
        } else {
            actionButton.setText(ResourceUtils.getString(R.string.setup_action_step2));
        }
        stepIndicator.setVisibility(View.GONE);
        stepIndicatorText.setVisibility(View.GONE);
        logoImage.setImageResource(R.drawable.setup_logo);
        // Both branches attach and start the pulse. Only the else branch creates it first.
        if (pulseAnimation != null) {
            actionButton.setAnimation(pulseAnimation);
            pulseAnimation.start();
        } else {
            pulseAnimation = createPulseAnimation();
            actionButton.setAnimation(pulseAnimation);
            pulseAnimation.start();
        }
    }
    /**
     * Created during construction on the main thread, so it uses the main Looper. 1 and 2 map to
     * the two step labels, and other values are ignored.
     */
    Handler stepHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(1 == msg.what) {
                actionButton.animateText(ResourceUtils.getString(R.string.setup_action_step1));
            } else if(2 == msg.what) {
                actionButton.animateText(ResourceUtils.getString(R.string.setup_action_step2));
            }
        }
    };

    @Override
    public void openNextScreen() {
        // A theme apk flow ends here with no guide or home screen.
        if (fromThemeApk) {
            finish();
            return;
        }

        // On first run, the guide opens only while the preference is false. The preference is
        // written before startActivity, so the guide is offered at most once even if starting it
        // fails.
        if (AppInitializer.isFirstRun && !AppPrefs.getBoolean(
                AppApplication.getAppContext(), "key_setup_guide_keyboard_type",
                false)) {
            try {
                AppPrefs.putBoolean(AppApplication.getAppContext(),
                        "key_setup_guide_keyboard_type", true);
                startActivity(new Intent(this, GuideActivity.class));
                finish();
            } catch (final Exception ignore) {
            }
        } else {
            try {
                Intent intent = new Intent(SetupOrderActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from_source", "home");
                intent.putExtra("init_source", "guide_switch");
                startActivity(intent);

                finish();
            } catch (Exception stub) {
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The presenter is resumed on every start, including returns from the settings screen.
        presenter.resume();
    }

    @Override
    public void restartSetup() {
        // Closes the instruction window, then relaunches this screen. SINGLE_TOP with CLEAR_TOP
        // delivers the intent to an existing instance through onNewIntent. Only themeapk is
        // carried over, so handleIntentExtras resets fromNotification to false.
        FloatWindowLauncher
                .dismiss(AppApplication.getAppContext(), 1);
        Intent intent = new Intent();
        intent.setClass(this, SetupOrderActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        if (fromThemeApk) {
            intent.putExtra("themeapk", true);
        }
        try {
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * A close-system-dialogs broadcast with reason "homekey" runs the presenter's back handling
     * and finishes. Every close-system-dialogs or screen-off broadcast dismisses window id 1.
     */
    class ScreenEventReceiver extends BroadcastReceiver {
        public void onReceive(final Context context, final Intent intent) {
            if (TextUtils.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, intent.getAction())) {
                if (TextUtils.equals("homekey", intent.getStringExtra("reason"))) {
                    presenter.handleBack();
                    finish();
                }
                FloatWindowLauncher
                        .dismiss(AppApplication.getAppContext(), 1);
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                FloatWindowLauncher
                        .dismiss(AppApplication.getAppContext(), 1);
            }
        }
    }

    public void bindPresenter(SetupOrderContract.SetupOrderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the presenter's current step under the key "step".
        outState.putInt("step", presenter.getCurrentStep());
    }

    @Override
    public void onBackPressed() {
        // The presenter handles back before the default behavior. If super.onBackPressed throws,
        // finish() is called instead.
        presenter.handleBack();
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }
}
