// Stand-in for the in-house identity SDK's HexTools: lower-case hex of some bytes.
package org.support.identity.utils;

public final class HexTools {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexTools() {
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = DIGITS[(data[i] >> 4) & 0xf];
            out[2 * i + 1] = DIGITS[data[i] & 0xf];
        }
        return new String(out);
    }
}
