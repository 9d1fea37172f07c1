/*
 * Lets the user pick one of two keyboard styles after setup, applies a theme for that pick and
 * moves on to the home screen. onCreate first runs the PermissionGate checks and the consent
 * check. Only when both pass does it inflate the layout and attach onClick to the two cards and
 * the action button. onClick keeps exactly one card checked, logs each card tap, and on the action
 * button turns the checked card into a theme type before openHome starts HomeActivity and closes
 * this screen.
 */
package com.renvavan.emoji.ui.setup;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalrelin.core.FantasyUtils;
import com.zalrelin.manager.PermissionGate;
import com.eltalor.common.base.BaseActivity;
import com.eltalor.common.utils.ClickUtils;
import com.eltalor.common.view.weiget.RadioCardView;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.input.stats.events.EventLogger;
import com.renvavan.emoji.ui.home.HomeActivity;
import com.renvavan.emoji.ui.home.theme.ThemeLauncher;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private final String placeholder = "";
    private RadioCardView firstCard;
    private RadioCardView secondCard;
    private boolean gateBlocked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // If either guard returns false, super.onCreate is still called, because an Activity must
        // call it. The method then returns before setContentView, so the card fields stay null.
        boolean isInitialized = PermissionGate.isReady(getApplicationContext());
        if (!PermissionGate.guardActivity(this, getIntent(), isInitialized, getClass().getName()) ||
                !PermissionGate.guardActivityFallback(this, getIntent(), isInitialized, getClass().getName())) {
            gateBlocked = true;
            super.onCreate(savedInstanceState);
            return;
        }

        // Any consent state other than 0 ends the screen right after creation, with no layout or
        // listeners set up.
        if (FantasyUtils.getConsentState(this) != 0) {
            gateBlocked = true;
            super.onCreate(savedInstanceState);
            super.finish();
            return;
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_layout_guide);


        firstCard = (RadioCardView) this.findViewById(R.id.card1);
        firstCard.setChecked(false);
        firstCard.setOnClickListener(this);

        // Each card gets its own animator aimed at that card: it scales from 1 to 1.2 and back to
        // 1 over 300 ms.
        ObjectAnimator firstObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(firstCard,
                PropertyValuesHolder.ofFloat("scaleX", 1, 1.2f, 1),
                PropertyValuesHolder.ofFloat("scaleY", 1, 1.2f, 1));
        firstObjectAnimator.setDuration(300);
        firstCard.setCheckedAnimator(firstObjectAnimator);  // 给view动画对象变换

        secondCard = (RadioCardView) findViewById(R.id.card2);
        // The second card starts checked, so pressing the button without touching a card gives
        // type 3.
        secondCard.setChecked(true);
        secondCard.setOnClickListener(this);

        ObjectAnimator secondObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(secondCard,
                PropertyValuesHolder.ofFloat("scaleX", 1, 1.2f, 1),
                PropertyValuesHolder.ofFloat("scaleY", 1, 1.2f, 1));
        secondObjectAnimator.setDuration(300);
        secondCard.setCheckedAnimator(secondObjectAnimator);  // 给view动画对象变换

        View actionButton = findViewById(R.id.actionButton);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When ClickUtils.isSingleClick reports false, the click is dropped, so no selection
        // changes and no screen is started.
        if (!ClickUtils.isSingleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.card1:
                // Unchecking the other card alongside keeps the two cards mutually exclusive. Both
                // card taps send the same event name and stats code whichever card was picked.
                secondCard.setChecked(false);
                firstCard.setChecked(true);

                EventLogger.sendNameEvent("keyboard_choose", "act_guide");
                StatsLogger.recordCode(12998);
                break;
            case R.id.card2:
                secondCard.setChecked(true);
                firstCard.setChecked(false);

                EventLogger.sendNameEvent("keyboard_choose", "act_guide");
                StatsLogger.recordCode(12998);
                break;
            case R.id.actionButton:

                // Checked first card gives type 1, anything else gives 3. For example, the
                // untouched default (second card checked) gives 3. The same layout string goes to
                // applyTheme in both cases.
                int type = firstCard.isChecked()?1:3;
                ThemeLauncher.applyTheme(type, getString(R.string.layout_flat_white), null);

                openHome();
                break;
            default:
                break;
        }
    }

    private void openHome() {
        // finish() sits inside the try after startActivity, so if starting HomeActivity throws,
        // the guide stays open. The extras tell HomeActivity which path it came from.
        try {
            Intent intent = new Intent(GuideActivity.this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from_source", "home");
            intent.putExtra("init_source", "guide_switch");
            startActivity(intent);

            finish();
        } catch (Exception startException) {
        }
    }
}
