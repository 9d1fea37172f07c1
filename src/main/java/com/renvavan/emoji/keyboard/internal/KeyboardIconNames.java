package com.renvavan.emoji.keyboard.internal;

/**
 * Names of the key icons a key spec can name as "!icon/name". An icon id is the name's index;
 * 0 means the key has no icon.
 */
public final class KeyboardIconNames {
    public static final int ICON_UNDEFINED = 0;

    private static final String[] NAMES = {
            "undefined", "shift_key", "delete_key", "enter_key", "space_key"};

    private KeyboardIconNames() {
    }

    public static String getIconName(int iconId) {
        return iconId >= 0 && iconId < NAMES.length ? NAMES[iconId] : "unknown<" + iconId + ">";
    }

    /** The id of the named icon, ICON_UNDEFINED for an unknown name. */
    public static int getIconId(String name) {
        for (int i = 1; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return i;
            }
        }
        return ICON_UNDEFINED;
    }
}
