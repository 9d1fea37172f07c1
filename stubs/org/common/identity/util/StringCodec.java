// Stand-in for the in-house identity SDK's StringCodec: hidden strings stay hidden, so decode hands
// the bytes back unchanged.
package org.common.identity.util;

public final class StringCodec {
    private StringCodec() {
    }

    public static byte[] decode(byte[] data) {
        return data;
    }
}
