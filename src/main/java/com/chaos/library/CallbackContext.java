package com.chaos.library;

/**
 * Answers one call from the page later: the answer goes back to the page's callback for that call.
 */
public class CallbackContext {
    private final String callbackId;
    private final JsBridge bridge;

    public CallbackContext(String callbackId, JsBridge bridge) {
        this.callbackId = callbackId;
        this.bridge = bridge;
    }

    public void success(String message) {
        bridge.sendCallback(callbackId, message);
    }
}
