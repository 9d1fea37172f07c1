// Stand-in for the in-house anti-cheat SDK: holds the device-check delegate the app hands in.
package org.anticheater;

public final class AntiCheater {
    private static volatile AntiCheatDelegate shumengDelegate;

    private AntiCheater() {
    }

    public static void setShumengDelegate(AntiCheatDelegate delegate) {
        shumengDelegate = delegate;
    }
}
