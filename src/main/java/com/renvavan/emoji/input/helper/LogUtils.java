/*
 * Returns the simple name of the given class, e.g. "LogUtils" for LogUtils.class.
 */
package com.renvavan.emoji.input.helper;

public class LogUtils {

    public static String simpleNameOf(String tag, Class<?> clazz) {
        return clazz.getSimpleName();
    }

}
