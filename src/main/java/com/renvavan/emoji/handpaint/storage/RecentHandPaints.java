/*
 * Keeps an in-memory list of up to eight recently used hand paints in a lazily created singleton,
 * backed by one string in the default shared preferences. The list is loaded on first use. Each
 * HandPaint is Java-serialized, URL-encoded and packed into that string by ListCodec. addRecent
 * and removeDeleted only change memory and set dirty, so nothing is stored until save is called.
 * When nothing is stored, or any entry can't be read back, a fixed set of eight default hand
 * paints is used instead.
 */
package com.renvavan.emoji.handpaint.storage;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.handpaint.database.HandPaint;
import com.renvavan.emoji.handpaint.core.HandPaintHelper;
import com.renvavan.emoji.input.helper.ListCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps a list of recent used hand paint in shared preferences.
 * Re-saves the list only if it is modified.
 */
public class RecentHandPaints {
    private static RecentHandPaints instance;
    private static SharedPreferences prefs;
    private List<HandPaint> recentList;

    @SuppressWarnings("ConstantConditions")
    private final boolean isEnabled = false;
    /**
     * Set by any change to the list and cleared by save, so save writes only when there is
     * something new.
     */
    private boolean dirty;

    private final String emptyValue = "";
    private final String PREF_KEY = "key_recent_hand_paint";
    private final int MAX_SIZE = 8;

    private RecentHandPaints() {
        // Private constructor, use getInstance().
    }

    public static RecentHandPaints getInstance() {
        if (instance == null) {
            synchronized (RecentHandPaints.class) {
                if (instance == null) {
                    instance = new RecentHandPaints();
                    prefs = PreferenceManager.getDefaultSharedPreferences(AppApplication.getAppContext());
                }
            }
        }
        return instance;
    }

    public List<HandPaint> getRecent() {
        if (recentList == null) {
            recentList = loadRecent();
        }
        removeDeleted();
        return recentList;
    }

    public List<HandPaint> addRecent(HandPaint HandPaint) {
        if (recentList == null) {
            recentList = loadRecent();
        }
        // Using the first item again changes nothing and leaves dirty as it is.
        if (recentList.size() > 0 && recentList.get(0).equals(HandPaint)) {
            return recentList;
        }
        // Moves an existing entry to the front instead of listing it twice; matches follow
        // HandPaint.equals.
        if (recentList.contains(HandPaint)) {
            recentList.remove(HandPaint);
        }

        recentList.add(0, HandPaint);
        if (recentList.size() > MAX_SIZE) {
            // The list can be at most one over the cap here, so dropping index 8 removes just the
            // oldest entry.
            recentList.remove(MAX_SIZE);
        }
        dirty = true;
        return recentList;
    }

    public void save() {
        if (dirty) {
            dirty = false;
            List<Object> list = new ArrayList<>(recentList.size());
            for (HandPaint item : recentList) {
                list.add(serialize(item));
            }
            String data = ListCodec.serializeList(list);
            prefs.edit().putString(PREF_KEY, data).apply();
        }
    }

    private List<HandPaint> loadRecent() {
        String data = prefs.getString(PREF_KEY, emptyValue);
        if (data.equals(emptyValue)) {
            return defaultRecent();
        }

        List<HandPaint> list = new ArrayList<>();
        List serializedList = ListCodec.deserializeList(data);
        for (Object HandPaint : serializedList) {
            HandPaint item = deserialize((String) HandPaint);
            if (item != null) {
                list.add(item);
                continue;
            }
            // One unreadable entry clears the stored string and falls back to the whole default
            // list, not to the entries read so far.
            prefs.edit().putString(PREF_KEY, emptyValue).apply();
            return defaultRecent();
        }
        return list;
    }

    private List<HandPaint> defaultRecent() {
        List<HandPaint> ret = new ArrayList<>();
        long[] ids = {121, 44, 125, 41, 81, 92, 90, 129};
        for (int i = 0; i < ids.length; ++i) {
            // Each id gives both category and file: 121 gives category 121 / 40 = 3 and file 121 %
            // 40 = 1, so the path ends in Hand_Paint_3/1.png.
            ret.add(new HandPaint(ids[i], ids[i] / 40, HandPaintStorage.getPaintPath(ids[i] / 40) + File.separator + ids[i] % 40 + ".png", "value_tmp"));
        }
        return ret;
    }

    /**
     * drops recent items whose hand paints have been deleted.
     */
    private void removeDeleted() {
        assert recentList != null;
        // The flag is cleared as soon as it is read, so each deletion signal is handled once.
        if (HandPaintStorage.readBoolPref(AppApplication.getAppContext(), "key_sp_is_delete_hp", false)) {
            HandPaintStorage.writeBoolPref(AppApplication.getAppContext(), "key_sp_is_delete_hp", false);
            List<Long> ids = new ArrayList<>();
            for (HandPaint stickerCategory : recentList) {
                ids.add(stickerCategory.getId());
            }
            List<HandPaint> recentListNow = HandPaintHelper.getStickersByIds(ids);
            // Only a change in count is treated as a deletion; if every id still resolves, the
            // list is kept as it is.
            if (recentListNow == null || recentListNow.size() != recentList.size()) {
                if (recentListNow == null || recentListNow.size() == 0) {
                    // With none of the recent hand paints left, the stored string is cleared so
                    // loadRecent returns the defaults.
                    prefs.edit().putString(PREF_KEY, emptyValue).apply();
                    recentList = loadRecent();
                } else {
                    Iterator<HandPaint> iterator = recentList.iterator();
                    while (iterator.hasNext()) {
                        HandPaint stickerCategory = iterator.next();
                        boolean isExit = false;
                        for (HandPaint stickerCategoryNew : recentListNow) {
                            if (stickerCategoryNew.getId().longValue() == stickerCategory.getId().longValue()) {
                                isExit = true;
                            }
                        }
                        if (!isExit) {
                            iterator.remove();
                        }
                    }
                }
                dirty = true;
            }
        }
    }

    private String serialize(HandPaint handPaint) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(handPaint);
            // ISO-8859-1 maps each byte to one char and back, so the serialized bytes survive the
            // trip through a string; URL encoding then turns it into plain printable text for
            // ListCodec.
            String ret = URLEncoder.encode(bos.toString("ISO-8859-1"), "UTF-8");
            out.close();
            bos.close();
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private HandPaint deserialize(String str) {
        try {
            String data = URLDecoder.decode(str, "UTF-8");
            ByteArrayInputStream bis = new ByteArrayInputStream(data.getBytes("ISO-8859-1"));
            ObjectInputStream in = new ObjectInputStream(bis);
            HandPaint ret = (HandPaint) in.readObject();
            in.close();
            bis.close();
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
