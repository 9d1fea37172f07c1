/*
 * Loads jni_latinime once, when the class is first initialised. Calling the empty preload() forces
 * that, and a load failure is caught silently.
 */
package com.renvavan.emoji.input.helper;

public final class NativeLibLoader {

    private static final String TAG = "u";

    static {
        try {
            System.loadLibrary("jni_latinime");
        } catch (UnsatisfiedLinkError e) {
        }
    }

    private NativeLibLoader() {
    }

    /**
     * 预加载方法，强制触发静态代码块执行
     */
    public static void preload() {
    }
}
