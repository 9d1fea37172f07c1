// Stand-in for the in-house org.sdk ActionFilter: holds the action ids the app registers.
package org.sdk.core.util;

public final class ActionFilter {
    private static volatile String[] actions = new String[0];

    private ActionFilter() {
    }

    public static void setActions(String[] values) {
        actions = values == null ? new String[0] : values.clone();
    }
}
