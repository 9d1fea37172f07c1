package com.renvavan.emoji.newemoji.emoji;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.helper.ListCodec;
import com.renvavan.emoji.input.settings.SettingsPrefs;
import com.renvavan.emoji.keyboard.EmojiKey;
import com.renvavan.emoji.keyboard.KeySection;
import com.renvavan.emoji.keyboard.KeyboardLayout;
import com.renvavan.emoji.newemoji.Segment;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji palette's model: the categories (0 is the recents), their pages laid end to end as
 * the pager's items, the category shown, and the recent keys kept in the preferences.
 */
public class EmojiDataSource {
    private static final String PREF_RECENT_KEYS = "emoji_recent_keys";
    /** KeyboardLayout sections of the categories; section 10 seeds an empty recents category. */
    private static final int[] SECTION_IDS = {10, 11, 12, 13, 14, 15};
    private static final String[] NAMES = {"recents", "people", "nature", "food", "activities",
            "objects"};
    private static final int[] ICONS = {R.drawable.colored_icon_recent,
            R.drawable.colored_icon_people, R.drawable.colored_icon_emoji,
            R.drawable.colored_icon_combo_food, R.drawable.colored_icon_combo_hot,
            R.drawable.colored_icon_more};

    private final SharedPreferences prefs;
    private final ArrayList<EmojiCategory> categories = new ArrayList<>();
    private final ArrayList<Segment> segments = new ArrayList<>();
    private int currentPage;
    private int currentPosition;

    public EmojiDataSource(SharedPreferences prefs, Resources res, KeyboardLayout keyboardLayout) {
        this.prefs = prefs;
        for (int i = 0; i < SECTION_IDS.length; i++) {
            categories.add(new EmojiCategory(NAMES[i], ICONS[i],
                    keyboardLayout.getSection(SECTION_IDS[i])));
        }
        loadRecents();
        for (int i = 0; i < categories.size(); i++) {
            segments.add(new Segment(i, categories.get(i).getPageCount()));
        }
    }

    /** Stored recents are "label,output" entries; labels no category has are dropped. */
    private void loadRecents() {
        final List<Object> entries = ListCodec.deserializeList(
                SettingsPrefs.getString(PREF_RECENT_KEYS, prefs));
        final ArrayList<EmojiKey> keys = new ArrayList<>();
        for (Object entry : entries) {
            final String label = ((String) entry).split(",")[0];
            for (int i = 1; i < categories.size(); i++) {
                final EmojiKey key = categories.get(i).getEmojiKey(label);
                if (key != null) {
                    keys.add(key);
                    break;
                }
            }
        }
        if (!keys.isEmpty()) {
            categories.get(0).setKeys(keys.toArray(new EmojiKey[keys.size()]));
        }
    }

    /**
     * Puts the key first in the recents, keeping one page of them, and stores the list.
     */
    void addRecentKey(EmojiKey key) {
        final EmojiCategory recents = categories.get(0);
        final ArrayList<EmojiKey> keys = new ArrayList<>();
        keys.add(key);
        for (EmojiKey recent : recents.getKeys()) {
            if (!recent.equals(key) && keys.size() < EmojiCategory.COLUMNS * EmojiCategory.ROWS) {
                keys.add(recent);
            }
        }
        recents.setKeys(keys.toArray(new EmojiKey[keys.size()]));
        final List<Object> entries = new ArrayList<>();
        for (EmojiKey recent : keys) {
            entries.add(recent.getLabel() + "," + recent.getOutputText());
        }
        SettingsPrefs.putString(PREF_RECENT_KEYS, prefs, ListCodec.serializeList(entries));
    }

    public List<Segment> getSegments() {
        return segments;
    }

    /** Pager items over all categories. */
    int getPageCount() {
        int count = 0;
        for (Segment segment : segments) {
            count += segment.length;
        }
        return count;
    }

    /** (category, page within the category) of a pager item, or null past the last item. */
    public Pair<Integer, Integer> getPageInfo(int position) {
        int start = 0;
        for (Segment segment : segments) {
            if (position < start + segment.length) {
                return new Pair<>(segment.start, position - start);
            }
            start += segment.length;
        }
        return null;
    }

    /** The pager item of the category's first page. */
    public int getViewPagerItem(int category) {
        int start = 0;
        for (Segment segment : segments) {
            if (segment.start == category) {
                return start;
            }
            start += segment.length;
        }
        return 0;
    }

    public int getTabIndex(int category) {
        for (int i = 0; i < segments.size(); i++) {
            if (segments.get(i).start == category) {
                return i;
            }
        }
        return 0;
    }

    /** The shown category. */
    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int category) {
        currentPage = category;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    /** The category of the shown pager item. */
    public int getCurrentCategoryIndex() {
        final Pair<Integer, Integer> info = getPageInfo(currentPosition);
        return info == null ? 0 : info.first;
    }

    /** Pages of the shown category. */
    public int getCategoryCount() {
        return categories.get(currentPage).getPageCount();
    }

    public EmojiCategory getCategory(int category) {
        return categories.get(category);
    }

    /** "name-page", the key a tab carries. */
    public String getCategoryKey(int category, int page) {
        return categories.get(category).name + "-" + page;
    }

    public int getCategoryIcon(int category) {
        return categories.get(category).iconResId;
    }

    /** The category a tab's key names; 0 when none does. */
    public int getPositionForKey(String categoryKey) {
        for (int i = 0; i < categories.size(); i++) {
            if (TextUtils.equals(categoryKey, getCategoryKey(i, 0))) {
                return i;
            }
        }
        return 0;
    }

    /** The keys shown on a pager item. */
    KeySection getKeySection(int position) {
        final Pair<Integer, Integer> info = getPageInfo(position);
        return categories.get(info.first).getPage(info.second);
    }
}
