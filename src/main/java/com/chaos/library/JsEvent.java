package com.chaos.library;

/**
 * A named event with its data, sent from native code to the page.
 */
public class JsEvent {
    private final String name;
    private final String data;

    public JsEvent(String name, String data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }
}
