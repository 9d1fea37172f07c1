/*
 * First-run guide screen that applies the same gate and consent checks as the router and then
 * plays an intro animation. When consent is not required, it then skips straight to the next guide
 * step. Otherwise it fades in the terms section with two pre-selected agreement boxes. Tapping
 * start requires both boxes to be selected; it then marks the guide shown, launches the next step,
 * stores policy agreement and finishes. The agreement controls start hidden and become visible
 * only through showTosAnimation.
 */
package com.renvavan.emoji.ui.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelin.core.FantasyUtils;
import com.zalrelin.guide.activity.FantasyGuideActivity;
import com.zalrelin.manager.PermissionGate;
import com.eltalor.common.base.BaseActivity;
import com.eltalor.common.utils.ToastUtils;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.input.R;

import org.web.core.util.UrlUtils;

public class NewUserGuideActivity extends BaseActivity
    implements  View.OnClickListener{
  private TextView startButton;
  private ImageView topImage;
  private View topView;
  private View tosLayout;
  private View introTexts;
  private ImageView privacyCheck;
  private TextView privacyText;
  private ImageView userAgreeCheck;
  private TextView userAgreeText;
  private AnimatorSet introAnimator;
  private ObjectAnimator tosAnimator;
  private TextView bottomText;
  /**
   * True when onCreate returned before inflating the layout, which leaves every view field null.
   */
  private boolean handled = false;

  @Override
  protected void onCreate(Bundle icicle) {
    boolean trackingEnabled = PermissionGate.isReady(getApplicationContext());
    if (!PermissionGate.guardActivity(this, getIntent(), trackingEnabled, getClass().getName())
        || !PermissionGate.guardActivityFallback(this, getIntent(), trackingEnabled, getClass().getName())) {
      // The fallback guard runs only when the first guard passes. If either fails, the activity is
      // left with no content view.
      handled = true;
      super.onCreate(icicle);
      return;
    }

    // A nonzero consent state closes this screen at once, before any layout is set.
    if (FantasyUtils.getConsentState(this) != 0) {
      handled = true;
      super.onCreate(icicle);
      super.finish();
      return;
    }

    super.onCreate(icicle);
    setContentView(R.layout.activity_guide);
    setStatusBarColor(R.color.white);
    // Must run after setContentView, because it looks up views in this layout.
    initViews();
  }

  private void initViews() {
    startButton = (TextView) findViewById(R.id.av_intro_start_btn);
    topImage = (ImageView) findViewById(R.id.av_intro_top_img);
    topView = findViewById(R.id.av_intro_top);
    tosLayout = findViewById(R.id.av_intro_tos_layout);
    introTexts = findViewById(R.id.av_intro_texts);
    privacyCheck = (ImageView) findViewById(R.id.bottom_iv1);
    privacyText = (TextView) findViewById(R.id.tv_privacy);
    userAgreeCheck = (ImageView) findViewById(R.id.bottom_iv2);
    userAgreeText = (TextView) findViewById(R.id.tv_useragree);
    bottomText = (TextView) findViewById(R.id.tv_bottom);
    // Both boxes start selected, so a user who changes nothing can press start straight away.
    privacyCheck.setSelected(true);
    userAgreeCheck.setSelected(true);
    privacyCheck.setOnClickListener(this);
    privacyText.setOnClickListener(this);
    userAgreeCheck.setOnClickListener(this);
    userAgreeText.setOnClickListener(this);
    startButton.setOnClickListener(this);
    // The agreement controls stay hidden until the intro ends and showTosAnimation reveals them.
    hideViews();
    playIntroAnimation();
  }

  private void hideViews() {
    privacyCheck.setVisibility(View.GONE);
    privacyText.setVisibility(View.GONE);
    userAgreeCheck.setVisibility(View.GONE);
    userAgreeText.setVisibility(View.GONE);
    bottomText.setVisibility(View.GONE);
    startButton.setVisibility(View.GONE);
  }

  private void showViews() {
    privacyCheck.setVisibility(View.VISIBLE);
    privacyText.setVisibility(View.VISIBLE);
    userAgreeCheck.setVisibility(View.VISIBLE);
    userAgreeText.setVisibility(View.VISIBLE);
    bottomText.setVisibility(View.VISIBLE);
    startButton.setVisibility(View.VISIBLE);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.av_intro_start_btn) {
      // The privacy box is checked first, so when both boxes are cleared only the privacy message
      // appears.
      if (!privacyCheck.isSelected()) {
        ToastUtils.showToast(getApplicationContext(), getString(R.string.privacy_policy));
        return;
      }
      if (!userAgreeCheck.isSelected()) {
        ToastUtils.showToast(getApplicationContext(), getString(R.string.user_use_policy));
        return;
      }
      completeGuide();
    } else if (id == R.id.bottom_iv1) {
      // Tapping the box flips its selected state, which is the only record of agreement that the
      // start button reads.
      if (privacyCheck.isSelected()) {
        privacyCheck.setSelected(false);
      } else {
        privacyCheck.setSelected(true);
      }
    } else if (id == R.id.tv_privacy) {
      // Tapping the label opens the policy page rather than toggling the box.
      UrlUtils.openUrl(getApplicationContext(),
          ResourceUtils.getString(R.string.privacy_policy_url));
    } else if (id == R.id.bottom_iv2) {
      if (userAgreeCheck.isSelected()) {
        userAgreeCheck.setSelected(false);
      } else {
        userAgreeCheck.setSelected(true);
      }
    } else if (id == R.id.tv_useragree) {
      UrlUtils.openUrl(getApplicationContext(),
          ResourceUtils.getString(R.string.terms_of_service_url));
    }
  }

  private void completeGuide() {
    // startButton is null only when initViews never ran.
    if (startButton != null) {
      // Steps run in this order: the shown flag is saved, the button is restyled, the next step is
      // launched, agreement is stored, and then the screen finishes.
      FantasyUtils.markAlreadyShown(this);
      startButton.setBackgroundDrawable(null);
      startButton.setTextColor(getResources().getColor(R.color.white));
      startButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
      FantasyGuideActivity.launchNext(null, this);
      GuidePolicyStore.setPolicyAgreed(getApplicationContext(), true);
      finish();
    }
  }

  private void playIntroAnimation() {
    // Nothing plays when either view was not found.
    if (introTexts == null || topView == null) {
      return;
    }
    // The set is built once and reused, so a later call restarts the same animations and listener
    // instead of adding another listener.
    if (introAnimator == null) {
      introAnimator = new AnimatorSet();
      ObjectAnimator topViewAnimIn = ObjectAnimator.ofFloat(topView, View.ALPHA, 0f, 1f);
      topViewAnimIn.setDuration(800l);
      ObjectAnimator topImageAnimIn = ObjectAnimator.ofFloat(topImage, View.TRANSLATION_Y, 100f, 0f);
      topImageAnimIn.setDuration(800l);
      ObjectAnimator textsAnimIn = ObjectAnimator.ofFloat(introTexts,
          View.ALPHA, 0f, 1f);
      textsAnimIn.setDuration(600l);
      ObjectAnimator textsMoveIn = ObjectAnimator.ofFloat(introTexts,
          View.TRANSLATION_Y, 100f, 0f);
      // The texts fade in over 0 to 600 ms and slide up from 200 to 800 ms; the top view and image
      // take 800 ms. The set therefore runs 800 ms after its 600 ms start delay, 1400 ms in total.
      textsMoveIn.setStartDelay(200);
      textsMoveIn.setDuration(600l);
      introAnimator.playTogether(topImageAnimIn,
          textsMoveIn, topViewAnimIn, textsAnimIn);
      introAnimator.setStartDelay(600l);
      introAnimator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          // When consent is not needed, the terms are never shown and the guide advances without
          // storing agreement.
          if (!FantasyUtils.shouldShowConsent(getApplicationContext())){
            FantasyGuideActivity.launchNext(null, NewUserGuideActivity.this);
            NewUserGuideActivity.this.finish();
          } else {
            showTosAnimation();
          }
        }
      });
    }
    introAnimator.start();
  }

  private void showTosAnimation() {
    if (tosLayout == null) {
      return;
    }
    if (tosAnimator == null) {
      // Built once and reused. showViews runs before start, so the controls appear while the
      // layout fades in from transparent.
      tosAnimator = ObjectAnimator.ofFloat(tosLayout, View.ALPHA,
          0f, 1f);
      tosAnimator.setDuration(600l);
    }
    showViews();
    tosAnimator.start();
  }

  @Override
  protected void onDestroy() {

    if (handled) {
      super.onDestroy();
      return;
    }

    super.onDestroy();
  }

}
