package com.renvavan.emoji.input;

/**
 * Readable forms of key codes, for logs and key descriptions.
 */
public final class UnicodeChar {

    private UnicodeChar() {
    }

    /** A name for the keyboard's own negative codes, the character for Latin-1, else U+ notation. */
    public static String printableCode(int code) {
        switch (code) {
            case -1: return "shift";
            case -2: return "symbol";
            case -4: return "text";
            case -5: return "delete";
            case -13: return "unspec";
            case -16: return "emoji";
            case -17: return "deleteAll";
            case 9: return "tab";
            case 10: return "enter";
            case 32: return "space";
            default:
                if (code < 32) {
                    return String.format("\\u%02X", code);
                }
                if (code < 0x100) {
                    return String.valueOf((char) code);
                }
                if (code < 0x10000) {
                    return String.format("\\u%04X", code);
                }
                return String.format("\\U%05X", code);
        }
    }
}
