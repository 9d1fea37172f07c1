package com.renvavan.emoji.newemoji.emojicombo;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.input.settings.SettingsPrefs;
import com.renvavan.emoji.input.helper.CollectionFactory;
import com.renvavan.emoji.input.helper.ListCodec;
import com.renvavan.emoji.keyboard.EmojiKey;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A central store for recent emoji keys shared by all combo pages.
 * This singleton keeps the recent keys and their cell sizes and persists them.
 */
class RecentKeyStore {

    private static RecentKeyStore instance;

    /**
     * Returns the singleton instance of RecentKeyStore.
     */
    public static RecentKeyStore getInstance() {
        if (instance == null) {
            synchronized (RecentKeyStore.class) {
                if (instance == null) {
                    instance = new RecentKeyStore();
                }
            }
        }
        return instance;
    }

    /**
     * Both lists are capped at nine entries.
     */
    private CopyOnWriteArrayList<EmojiKey> recentKeys = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<ComboEntry> recentEntries = new CopyOnWriteArrayList<>();

    private RecentKeyStore() {
    }

    synchronized void recordKey(EmojiKey key) {
        addKey(key, true, true);
    }

    synchronized void recordSizedKey(ComboSize size, EmojiKey key) {
        if (key == null) {
            return;
        }

        ComboEntry entry = new ComboEntry(key, size);
        // Entries match on both key and size, so the same key with a different size is kept as a
        // separate entry.
        int index = recentEntries.indexOf(entry);
        if (index != -1) {
            recentEntries.remove(index);
        }

        // New entries are appended, so index 0 holds the oldest and is evicted first.
        if (recentEntries.size() >= 9) {
            recentEntries.remove(0);
        }
        recentEntries.add(entry);
    }

    /**
     * Adds an emoji key to the recent store and optionally persists it.
     *
     * @param key The emoji key to add.
     * @param firstLevel If true, the key is added to the front of the list; otherwise, to the end.
     * @param persist If true, the updated list is saved to SharedPreferences.
     */
    synchronized void addKey(EmojiKey key, boolean firstLevel, boolean persist) {
        if (key == null) {
            return;
        }

        // Remove all occurrences to avoid duplicates
        while (recentKeys.remove(key)) {}

        // Maintain the size limit
        if (recentKeys.size() >= 9) {
            // Evicts the tail. With firstLevel false, the new key then takes the tail position.
            recentKeys.remove(recentKeys.size() - 1);
        }

        // Add the new key
        if (firstLevel) {
            recentKeys.add(0, key);
        } else {
            recentKeys.add(key);
        }

        if (persist) {
            save();
        }
    }

    /**
     * Clears all recent keys and their recorded sizes.
     */
    synchronized void clearAll() {
        recentKeys.clear();
        recentEntries.clear();
    }

    /**
     * Saves the recent keys, their sizes and the largest recorded size to SharedPreferences.
     */
    synchronized void save() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppApplication.getAppContext());
        List<String> keys = CollectionFactory.newArrayList();
        List<String> sizes = CollectionFactory.newArrayList();
        for (EmojiKey key : recentKeys) {
            // Keys with code -18 are left out of the persisted list.
            if (key.getCode() != -18) {
                // Stored as "label,output"; loadRecent reads the first field as the label.
                keys.add(key.getLabel() + "," + key.getOutputText());
            }
        }

        for (ComboEntry entry : recentEntries) {
            sizes.add(entry.key.getLabel() + "," + entry.size.span);
        }
        // The result is BIG if any entry is BIG, else MEDIUM if any entry is MEDIUM, else NORMAL.
        // readPageConfig uses it as the Recent row size.
        ComboSize m = ComboSize.NORMAL;
        for (ComboEntry entry : recentEntries) {
            if (entry.size == ComboSize.MEDIUM) {
                m = ComboSize.MEDIUM;
            } else if (entry.size == ComboSize.BIG) {
                m = ComboSize.BIG;
                break;
            }
        }

        SettingsPrefs.putString("emoji_combo_recent_keys", sp, ListCodec.serializeList((List) keys));
        SettingsPrefs.setComboRecentSizes(sp, ListCodec.serializeList((List) sizes));
        SettingsPrefs.setComboItemSize(sp, m.span);
    }

    /**
     * Loads the list of recent keys from SharedPreferences.
     */
    synchronized List<Object> loadKeys(SharedPreferences sp) {
        return ListCodec.deserializeList(SettingsPrefs.getString("emoji_combo_recent_keys", sp));
    }

    synchronized List<Object> loadSizes(SharedPreferences sp) {
        return ListCodec.deserializeList(SettingsPrefs.getComboRecentSizes(sp));
    }

}
