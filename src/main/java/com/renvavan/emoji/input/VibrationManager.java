package com.renvavan.emoji.input;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;

import com.renvavan.emoji.input.settings.SettingsPrefs;

/**
 * Key-press vibration, as the vibration settings ("vibrate_on" and its duration) say.
 */
public final class VibrationManager {
    private static final VibrationManager INSTANCE = new VibrationManager();

    /** Milliseconds; -1 until set, then the saved duration is read. */
    private int duration = -1;

    private VibrationManager() {
    }

    public static VibrationManager getInstance() {
        return INSTANCE;
    }

    public void setVibrationDuration(int duration) {
        this.duration = duration;
    }

    /** Vibrates for a key press on the view, when vibration is on. */
    public void vibrate(View view) {
        Context context = view.getContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!SettingsPrefs.readVibrateEnabled(prefs, context.getResources())) {
            return;
        }
        int ms = duration >= 0 ? duration : SettingsPrefs.readVibrationDuration(prefs, context.getResources());
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator() && ms > 0) {
            vibrator.vibrate(ms);
        }
    }
}
