/*
 * Remembers which emoji panel tab was last open (the primary key) and a position inside each tab
 * (the secondary positions), and persists both through AppPrefs. One lazily created instance keeps
 * in-memory copies. Getters load from preferences on first use, setters only change memory and
 * raise dirty flags, and save() writes back only what changed. The secondary map is stored as a
 * Java-serialized HashMap read as a Latin-1 string and then URL-encoded; decodeMap undoes those
 * steps in reverse order.
 */
package com.renvavan.emoji.common.recent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.AppPrefs;
import com.renvavan.emoji.input.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

public class RecentEmojiManager {
    /**
     * The static instance keeps the context returned by AppApplication.getAppContext(); the
     * annotation silences lint's warning about a Context held in a static field.
     */
    @SuppressLint("StaticFieldLeak")
    private static RecentEmojiManager instance;
    private final boolean enabled = false;
    /**
     * Public and mutable: it is the answer for any tab key missing from the secondary map, and the
     * starting value stored for the gif key when defaults are built.
     */
    public static int defaultPosition=1;

    /**
     * Maps the resolved text of each tab key resource to its tab index (0 to 4); built once, on
     * the first getPrimaryIndex call.
     */
    private HashMap<String, Integer> primaryIndexes;
    /**
     * Stays null until loadSecondaryPositions first runs; every secondary getter and setter calls
     * that loader first.
     */
    private HashMap<String, Integer> secondaryPositions;
    private String primaryKey;
    /**
     * Raised by the setters and cleared by save(), so save() skips preference writes when nothing
     * has changed.
     */
    private boolean primaryDirty, secondaryDirty;
    private final String empty = "";

    private final int gifIndex = 0;
    private final int emojiIndex = 1;
    private final int emojiComboIndex = 2;
    private final int handpaintIndex=3;
    private final int dmoticonsIndex=4;
    private Context context;

    private RecentEmojiManager() {
        context = AppApplication.getAppContext();

        // The flag reads true when it has never been stored, so the saved secondary map is blanked
        // once and the flag is set false; later instances keep the stored map.
        if (AppPrefs.getBoolean(context, "clear_recent_emoji_secondary_position", true)) {
            AppPrefs.putString(context, "recent_emoji_secondary_position", empty);
            AppPrefs.putBoolean(context, "clear_recent_emoji_secondary_position", false);
        }
    }

    /**
     * Creates the single instance on first use; the second null check inside the lock stops two
     * threads that both passed the first check from each constructing one.
     */
    public static RecentEmojiManager getInstance() {
        if (RecentEmojiManager.instance == null) {
            synchronized (RecentEmojiManager.class) {
                if (RecentEmojiManager.instance == null) {
                    RecentEmojiManager.instance = new RecentEmojiManager();
                }
            }
        }
        return RecentEmojiManager.instance;
    }

    /**
     * If primaryKey matches none of the five tab keys, for example a stale stored string, the
     * result falls back to emojiIndex, which is 1.
     */
    public int getPrimaryIndex() {
        this.initPrimaryIndexes();
        this.loadPrimaryKey();
        Integer index = this.primaryIndexes.get(this.primaryKey);
        return index == null ? this.emojiIndex : index;
    }
    /**
     * Changes only memory until save() is called. A non-empty key set here also stops
     * loadPrimaryKey from replacing it with the stored value.
     */
    public void setPrimaryKey(String primaryKey) {
        if (this.primaryKey == null || !this.primaryKey.equals(primaryKey)) {
            this.primaryDirty = true;
            this.primaryKey = primaryKey;
        }
    }
    /**
     * key is a string resource id; its resolved text, not the id number, is the map key, so it
     * must match the text used when the defaults are built.
     */
    public int getSecondaryPosition(int key) {
        String keyKind = context.getResources().getString(key);
        return this.getSecondaryPosition(keyKind);
    }
    /**
     * A key missing from the map gives the default position.
     */
    private int getSecondaryPosition(String key) {
        this.loadSecondaryPositions();
        Integer position = this.secondaryPositions.get(key);
        return position == null ? defaultPosition : position;
    }
    public void setSecondaryPosition(int key, int position) {
        String keyKind = context.getResources().getString(key);
        this.setSecondaryPosition(keyKind, position);
    }
    /**
     * A key that is not yet in the map gives a null old value, which counts as a change.
     */
    private void setSecondaryPosition(String key, int position) {
        this.loadSecondaryPositions();
        Integer old = this.secondaryPositions.get(key);
        // old is unboxed before the comparison, so the numeric values are compared, not Integer
        // references.
        if (old == null || old != position) {
            this.secondaryDirty = true;
            this.secondaryPositions.put(key, position);
        }
    }
    /**
     * Each flag is cleared before its value is written, so a second save() with no changes in
     * between writes nothing.
     */
    public void save() {
        if (this.primaryDirty) {
            this.primaryDirty = false;
            AppPrefs.putString(context, "recent_emoji_primary_position", this.primaryKey);
        }
        if (this.secondaryDirty) {
            this.secondaryDirty = false;
            AppPrefs.putString(context, "recent_emoji_secondary_position", this.encodeMap(this.secondaryPositions));
        }
    }

    private void initPrimaryIndexes() {
        if (this.primaryIndexes == null) {
            this.primaryIndexes = new HashMap<>();
            this.primaryIndexes.put(context.getResources().getString(R.string.key_gif), this.gifIndex);
            this.primaryIndexes.put(context.getResources().getString(R.string.key_emoji), this.emojiIndex);
            this.primaryIndexes.put(context.getResources().getString(R.string.key_handpaint), this.handpaintIndex);
            this.primaryIndexes.put(context.getResources().getString(R.string.key_dmoticons), this.dmoticonsIndex);
            this.primaryIndexes.put(context.getResources().getString(R.string.key_emoji_combo), this.emojiComboIndex);
        }
    }

    private void loadPrimaryKey() {
        if (TextUtils.isEmpty(this.primaryKey)) {
            // With nothing stored, the emoji tab key text is used, which getPrimaryIndex maps to
            // index 1.
            this.primaryKey = AppPrefs.getString(context, "recent_emoji_primary_position", context.getResources().getString(R.string.key_emoji));
        }
    }

    private void loadSecondaryPositions() {
        if (this.secondaryPositions == null) {
            String jsonText = AppPrefs.getString(context, "recent_emoji_secondary_position", this.empty);
            // With no stored text, defaults are built: gif gets defaultPosition, dmoticons gets 0,
            // and emoji, handpaint and emoji combo get 1.
            if (jsonText.equals(this.empty)) {
                this.secondaryPositions = new HashMap<>();
                this.secondaryPositions.put(context.getResources().getString(R.string.key_gif), defaultPosition);
                this.secondaryPositions.put(context.getResources().getString(R.string.key_emoji), 1);
                this.secondaryPositions.put(context.getResources().getString(R.string.key_handpaint), 1);
                this.secondaryPositions.put(context.getResources().getString(R.string.key_dmoticons), 0);
                this.secondaryPositions.put(context.getResources().getString(R.string.key_emoji_combo), 1);
            } else {
                this.secondaryPositions = this.decodeMap(jsonText);
                // decodeMap gives null for unreadable data. The stored text is then blanked and
                // the loader runs again; because secondaryPositions is still null, that second
                // pass reads the preference again and takes the default branch if it reads back
                // empty.
                if (this.secondaryPositions == null) {
                    AppPrefs.putString(context, "recent_emoji_secondary_position", this.empty);
                    this.loadSecondaryPositions();
                }
            }
        }
    }

    private String encodeMap(HashMap<String, Integer> map) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(bos);
            os.writeObject(map);
            // ISO-8859-1 maps each byte value 0 to 255 to exactly one character, so the serialized
            // bytes come back unchanged in decodeMap. URL-encoding then turns the control
            // characters into plain text for storage.
            String stream = bos.toString("ISO-8859-1");
            stream = URLEncoder.encode(stream, "UTF-8");
            os.close();
            bos.close();
            return stream;
        } catch (Exception e) {
            return null;
        }
    }

    private HashMap<String, Integer> decodeMap(String stream) {
        try {
            stream = URLDecoder.decode(stream, "UTF-8");
            ByteArrayInputStream bis = new ByteArrayInputStream(stream.getBytes("ISO-8859-1"));
            ObjectInputStream is = new ObjectInputStream(bis);
            HashMap<String, Integer> map = (HashMap<String, Integer>) is.readObject();
            is.close();
            bis.close();
            return map;
        } catch (Exception e) {
            return null;
        }
    }
}
