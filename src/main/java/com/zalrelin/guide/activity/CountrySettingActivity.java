/*
 * Shows a non-looping wheel of countries in sorted order, preselects the stored country, and
 * updates a label as the wheel moves. On confirm it stores the chosen code, then compares whether
 * the old and new codes are EU countries to get a status. The status is 1 for non-EU to EU, 2 for
 * EU to non-EU, and 0 otherwise. The status is broadcast inside this package and returned as the
 * activity result.
 */
package com.zalrelin.guide.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrelin.core.FantasyUtils;
import com.zalrelin.guide.GuideRes;
import com.zalrelin.guide.activity.dialog.CountryDialog;
import com.zalrelin.guide.view.wheel.CountryWheelView;
import com.zalrelin.guide.view.wheel.a.CountryAdapter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Lets the user pick a country.
 */
public class CountrySettingActivity extends Activity implements View.OnClickListener {

    private TextView countryNameText;
    private CountryWheelView wheelView;
    private List<CountryDialog.Country> countries;
    private String currentCountry;

    /**
     * Starts this activity.
     *
     * @param ctx    context
     */
    public static void start(Context ctx) {
        // A null context makes the call do nothing.
        if (ctx == null) {
            return;
        }
        Intent intent = new Intent(ctx, CountrySettingActivity.class);
        // A context that is not an Activity has no task to start into, so NEW_TASK is needed.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GuideRes.LayoutRes.activity_country_setting);
        initViews();
    }

    private void initViews() {
        findViewById(GuideRes.IdRes.iv_country_close).setOnClickListener(this);
        findViewById(GuideRes.IdRes.tv_confirm_country).setOnClickListener(this);

        countryNameText = (TextView) findViewById(GuideRes.IdRes.tv_current_country_name);
        wheelView = (CountryWheelView) findViewById(GuideRes.IdRes.country_wheelview);
        // Arrays.asList is backed by CountryDialog.countries, so the sort below reorders that
        // shared array in place. The sort uses Country's natural ordering.
        countries = Arrays.asList(CountryDialog.countries);
        Collections.sort(countries);
        currentCountry = FantasyUtils.getSelectedCountry(getApplicationContext());
        // If no code matches the stored country, the wheel starts at index 0, the first country
        // after sorting.
        int position = 0;
        for (int i = 0; i < countries.size(); i ++) {
            CountryDialog.Country country = countries.get(i);
            // The match ignores case, so a stored "de" selects a Country whose code is "DE".
            if (currentCountry.equalsIgnoreCase(country.getCode())) {
                position = i;
                break;
            }
        }
        wheelView.setWheelAdapter(new CountryAdapter(this));
        // Five rows are visible. setLoop(false) below stops the wheel from wrapping from the last
        // country back to the first.
        wheelView.setWheelSize(5);
        wheelView.setWheelData(countries);
        wheelView.setLoop(false);
        wheelView.setSelection(position);
        wheelView.setOnWheelItemClickListener(new CountryWheelView.OnWheelItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {

            }
        });

        wheelView.setOnWheelItemSelectedListener(new CountryWheelView.OnWheelItemSelectedListener<CountryDialog.Country>() {
            @Override
            public void onItemSelected(int position, CountryDialog.Country data) {
                // The label changes only through this callback, so the text shown follows the
                // wheel's selection events.
                countryNameText.setText(data.getName());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == GuideRes.IdRes.iv_country_close) {
            finish();
        } else if (id == GuideRes.IdRes.tv_confirm_country) {
            confirmSelection();
        }
    }

    private void confirmSelection() {
        // The stored country is whatever item the wheel has selected when confirm is clicked, not
        // the one last shown in the label.
        CountryDialog.Country country = (CountryDialog.Country) wheelView.getSelectionItem();
        String s = country.getCode();
        FantasyUtils.setSelectedCountry(getApplicationContext(), s);
        Intent intent = new Intent("fantacy.country.setting.action");
        int panelStatus;
        // currentCountry still holds the value read in initViews, so the comparison is between the
        // old and new codes. Moving from a non-EU code to an EU code gives 1 and also sends the
        // kill-process broadcast.
        if (!FantasyUtils.isEuCountry(getApplicationContext(), currentCountry) && FantasyUtils.isEuCountry(getApplicationContext(), s)) {
            panelStatus = 1;
            FantasyUtils.sendKillProcessBroadcast(this);
        } else if (FantasyUtils.isEuCountry(getApplicationContext(), currentCountry) && !FantasyUtils.isEuCountry(getApplicationContext(), s)) {
            // Moving from an EU code to a non-EU code gives 2. A move within the same group, or no
            // change, gives 0.
            panelStatus = 2;
        } else {
            panelStatus = 0;
        }
        intent.putExtra("key_status", panelStatus);
        // setPackage limits delivery of the broadcast to receivers inside this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        setResult(panelStatus);
        finish();
    }


}
