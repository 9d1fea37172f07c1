package com.renvavan.emoji.keyboard.internal;

import java.util.HashMap;

/**
 * Key codes by name, as key specs ("!code/key_delete") and sound pack configs name them.
 */
public final class KeyNameMapper {
    private static final HashMap<String, Integer> CODES = new HashMap<>();

    static {
        CODES.put("key_tab", 9);
        CODES.put("key_enter", 10);
        CODES.put("key_space", 32);
        CODES.put("key_shift", -1);
        CODES.put("key_switch_alpha_symbol", -2);
        CODES.put("key_output_text", -4);
        CODES.put("key_delete", -5);
        CODES.put("key_unspecified", -13);
        CODES.put("key_emoji", -16);
        CODES.put("key_delete_all", -17);
    }

    /** Throws IllegalArgumentException for a name it does not know. */
    public int getKeyCode(String name) {
        Integer code = CODES.get(name);
        if (code == null) {
            throw new IllegalArgumentException("Unknown key code: " + name);
        }
        return code;
    }
}
