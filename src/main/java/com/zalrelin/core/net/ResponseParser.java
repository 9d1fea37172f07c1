package com.zalrelin.core.net;

import android.content.Context;

/**
 * Turns a server answer into the object the consent sync stores.
 */
public abstract class ResponseParser {
    public ResponseParser(Context context) {
    }

    /** The parsed answer, or null when the body cannot be read. */
    public Object parseBody(byte[] body) {
        return parse(body);
    }

    protected abstract Object parse(byte[] data);
}
