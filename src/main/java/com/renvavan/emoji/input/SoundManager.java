package com.renvavan.emoji.input;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.renvavan.emoji.input.settings.SettingsPrefs;
import com.renvavan.emoji.keyboard.EmojiKey;
import com.renvavan.emoji.ui.toolbox.settings.SoundPackUtils;

import org.uma.ContextHolder;

import java.io.File;

/**
 * Key-press sounds. Sound type 1 is the system click; every other type plays the sound pack
 * unpacked in files/pdk_sound (config.txt maps key names to files), which the theme that set the
 * type put there. The built-in pack (assets/sound_lemon.7z) is unpacked when none is there.
 */
public final class SoundManager {
    private static final int SYSTEM_SOUND = 1;
    private static final String SOUND_DIR = "pdk_sound";
    private static final String DEFAULT_PACK = "sound_lemon.7z";

    private static SoundManager instance;

    private final Context context;
    private final AudioManager audioManager;
    private final SparseArray<Integer> soundIds = new SparseArray<Integer>();
    private SoundPool soundPool;
    private int soundType;

    public static synchronized SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager(ContextHolder.getContext());
        }
        return instance;
    }

    private SoundManager(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        setSoundType(SettingsPrefs.getKeySoundState(PreferenceManager.getDefaultSharedPreferences(context)));
    }

    /** Switches to the sound type and loads its pack. */
    public synchronized void setSoundType(int type) {
        soundType = type;
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        soundIds.clear();
        if (type == SYSTEM_SOUND) {
            return;
        }
        File dir = new File(SoundPackUtils.getFilesPath(context), SOUND_DIR);
        if (!new File(dir, "config.txt").exists()) {
            SoundPackUtils.extractArchiveToSoundDir(context, DEFAULT_PACK);
        }
        soundPool = new SoundPool.Builder()
                .setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        SoundPackUtils.loadSoundFiles(dir, soundPool, soundIds);
    }

    /**
     * Plays the key's sound (the pack's common sound for a key without its own, or for null).
     * Returns the stream id, 0 while the pack is still loading, or -1 when nothing is to be
     * played (sound off, no sound for the key).
     */
    public synchronized int playSound(EmojiKey key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (SettingsPrefs.isKeySoundDisabled(prefs, context.getResources())) {
            return -1;
        }
        float volume = SettingsPrefs.getKeypressSoundVolume(prefs);
        int code = key == null ? 0 : key.getCode();
        if (soundType == SYSTEM_SOUND || soundPool == null) {
            audioManager.playSoundEffect(systemEffect(code), volume);
            return 1;
        }
        Integer soundId = soundIds.get(code, soundIds.get(-1));
        if (soundId == null) {
            return -1;
        }
        return soundPool.play(soundId, volume, volume, 1, 0, 1f);
    }

    private static int systemEffect(int code) {
        switch (code) {
            case -5:
                return AudioManager.FX_KEYPRESS_DELETE;
            case 10:
                return AudioManager.FX_KEYPRESS_RETURN;
            case 32:
                return AudioManager.FX_KEYPRESS_SPACEBAR;
            default:
                return AudioManager.FX_KEYPRESS_STANDARD;
        }
    }
}
