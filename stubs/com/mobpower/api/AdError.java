// Stand-in for MobPower's AdError: why a load failed, handed to AdListener.onLoadError.
package com.mobpower.api;

public class AdError {
    public static final int NO_FILL = 1;

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
