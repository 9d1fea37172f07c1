/*
 * A settings panel for key vibration: a radio group turns vibration off or sets it to follow the
 * system, and a seek bar sets its duration. The constructor inflates the page, tints its icons,
 * texts and seek bar with the theme highlight color, shows the stored state, and then attaches
 * listeners. User changes go to the default shared preferences. They are also passed on to the
 * input method through refreshSettings, once setLatinIME has supplied it, and on detach a stats
 * code is recorded if a duration drag ever ended.
 */
package com.renvavan.emoji.ui.toolbox.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eltalor.common.utils.ColorUtils;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.input.LatinIME;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.VibrationManager;
import com.renvavan.emoji.input.settings.SettingsPrefs;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.input.stats.events.EventLogger;
import com.renvavan.emoji.theme.ThemeResources;

public class SettingVibrateLayout extends LinearLayout {
    private static final String TAG = "SettingVibrateLayout";
    private RadioGroup vibrateTypeGroup;
    private SeekBar vibrateSeekBar;
    private TextView smallTitle;
    private TextView smallVibrateTitle;
    private TextView closeOption;
    private TextView systemOption;
    private SharedPreferences prefs;
    /**
     * Set when a seek bar drag ends and never reset, so every later detach of this instance
     * records the stats code.
     */
    private boolean durationChanged;
    private LayoutInflater inflater;
    /**
     * Null until setLatinIME is called, so the notifyLatinIme call reached from loadSettings
     * during construction does nothing.
     */
    private LatinIME latinIme;

    public SettingVibrateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        applyStyle(context, attrs);
        loadSettings();
        // Listeners are attached last so that the check and setProgress calls in loadSettings do
        // not trigger saving or event logging.
        bindListeners();
    }

    private void initViews() {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes the page's views children of this layout, so the
        // findViewById calls below find them on this view.
        inflater.inflate(R.layout.setting_vibrate_page, this, true);
        vibrateTypeGroup = (RadioGroup) findViewById(R.id.rl_vibrate_type);
        vibrateSeekBar = (SeekBar) findViewById(R.id.rl_vibrate_seekbar);
        smallTitle = (TextView) findViewById(R.id.rl_small_title);
        smallVibrateTitle = (TextView) findViewById(R.id.rl_small_vibrate_title);
        closeOption = (TextView) findViewById(R.id.rl_type_close);
        systemOption = (TextView) findViewById(R.id.rl_type_system);
    }

    private void loadSettings() {
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        final int vibrateDuration = SettingsPrefs.readVibrationDuration(prefs, getResources());
        boolean vibrateOn = SettingsPrefs.readVibrateEnabled(prefs, getResources());
        if (vibrateOn) {
            vibrateTypeGroup.check(R.id.rl_type_system);
        } else {
            vibrateTypeGroup.check(R.id.rl_type_close);
        }
        setVibrateOn(vibrateOn);
        // The stored duration is used directly as the seek bar's progress, so it must share the
        // bar's unit and range; SeekBar clamps values outside its range.
        vibrateSeekBar.setProgress(vibrateDuration);
    }

    private void applyStyle(Context context, AttributeSet attrs) {
        TypedArray typedArray = null;
        int color;
        try {
            // Values set in the XML attributes win over the theme's toolContentUniformStyle, which
            // wins over the ToolContentUniform style.
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.ToolContentUniform, R.attr.toolContentUniformStyle, R.style.ToolContentUniform);
            // -1 is passed when the highlight color resource is absent.
            int colorRes = typedArray.getResourceId(R.styleable.ToolContentUniform_uniformHighlightColor, -1);
            // This single color tints both option icons, the seek bar thumb and progress, and all
            // four texts below.
            color = ThemeResources.getInstance().getColor(colorRes, -1);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }

        // The checked state is added before the empty state set because StateListDrawable uses the
        // first matching entry, and an empty set matches every state.
        StateListDrawable stateDrawable = new StateListDrawable();
        BitmapDrawable checkBitmap = new BitmapDrawable(ResourceUtils.getResources(),
                ColorUtils.tintResourceBitmap(AppApplication.getAppContext(), R.drawable.colored_icon_checked, color));
        stateDrawable.addState(new int[]{android.R.attr.state_checked}, checkBitmap);
        BitmapDrawable unCheckBitmap = new BitmapDrawable(ResourceUtils.getResources(),
                ColorUtils.tintResourceBitmap(AppApplication.getAppContext(), R.drawable.colored_icon_unchecked, color));
        stateDrawable.addState(new int[]{}, unCheckBitmap);
        BitmapDrawable thumb = new BitmapDrawable(ResourceUtils.getResources(),
                ColorUtils.tintResourceBitmap(AppApplication.getAppContext(), R.drawable.colored_icon_seek_thumb, color));
        Drawable progressBg = new ColorDrawable(ResourceUtils.getColor(R.color.seekbar_default_background_color));
        BitmapDrawable bitmapDrawable = new BitmapDrawable(ResourceUtils.getResources(),
                ColorUtils.tintResourceBitmap(AppApplication.getAppContext(), R.drawable.colored_icon_seek_progress, color));
        // Layer 0 is a plain color track, and layer 1 is the tinted bitmap in a ClipDrawable that
        // shows only the left fraction matching the drawable's level, so the colored part grows
        // with progress.
        LayerDrawable progressDrawable = new LayerDrawable(
                new Drawable[]{
                        progressBg,
                        new ClipDrawable(bitmapDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL)
                });
        // Both layers are inset 12 pixels top and bottom, which narrows the track to a band in the
        // middle of the bar's height.
        progressDrawable.setLayerInset(0, 0, 12, 0, 12);
        progressDrawable.setLayerInset(1, 0, 12, 0, 12);
        smallTitle.setTextColor(color);
        smallVibrateTitle.setTextColor(color);
        vibrateSeekBar.setProgressDrawable(progressDrawable);
        vibrateSeekBar.setThumb(thumb);
        closeOption.setTextColor(color);
        systemOption.setTextColor(color);
        // Each option gets its own drawable object built from the shared constant state, because
        // one Drawable instance holds a single current state and could not show checked on one
        // view and unchecked on the other.
        Drawable drawable = stateDrawable;
        drawable = duplicateDrawable(drawable);
        closeOption.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        drawable = duplicateDrawable(drawable);
        systemOption.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * Returns a new Drawable from the source's constant state, so callers can set bounds and state
     * on the copy without changing the source.
     */
    public static Drawable duplicateDrawable(Drawable drawable) {
        return drawable.getConstantState().newDrawable();
    }

    /**
     * The seek bar takes input only while vibration is on, so the duration cannot be dragged while
     * vibration is switched off.
     */
    private void setVibrateOn(Boolean vibrateOn) {
        if (vibrateOn) {
            vibrateSeekBar.setEnabled(true);
        } else {
            vibrateSeekBar.setEnabled(false);
        }
        notifyLatinIme();
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * later reads in this process already see the new value.
     */
    private void saveVibrateType(boolean vibrateOn) {
        EventLogger.sendStringEvent("keyboard_vibrate", (!vibrateOn) ? "system" : "close", vibrateOn ? "system" : "close");
        prefs.edit().putBoolean("vibrate_on", vibrateOn).apply();
    }

    /**
     * Until this is called, changes are saved but the input method is never asked to refresh.
     */
    public void setLatinIME(LatinIME latinIme) {
        this.latinIme = latinIme;
    }

    private void bindListeners() {
        vibrateTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Saving comes before setVibrateOn, so notifyLatinIme asks for a refresh only
                // after the new value is in preferences; any other id, such as -1 when the group
                // is cleared, is ignored.
                switch (checkedId) {
                    case R.id.rl_type_close:
                        saveVibrateType(false);
                        setVibrateOn(false);
                        break;
                    case R.id.rl_type_system:
                        saveVibrateType(true);
                        setVibrateOn(true);
                        break;
                }
            }
        });
        vibrateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving happens only when a touch drag ends, so one drag gives one write, one
                // VibrationManager update and one refresh, and progress changes made without touch
                // tracking are not saved here.
                durationChanged = true;
                prefs.edit().putInt("pref_vibration_duration_settings", vibrateSeekBar.getProgress()).apply();
                // The vibration manager gets the new duration directly as well as through
                // preferences.
                VibrationManager.getInstance().setVibrationDuration(vibrateSeekBar.getProgress());
                notifyLatinIme();
            }
        });
    }

    /**
     * Asks the input method to reload its settings, but only once setLatinIME has supplied it.
     */
    private void notifyLatinIme() {
        if (null != latinIme) {
            latinIme.refreshSettings();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The code is recorded only if at least one drag ended while this view existed.
        if (durationChanged) {
            StatsLogger.recordCode(12017);
        }
    }
}
