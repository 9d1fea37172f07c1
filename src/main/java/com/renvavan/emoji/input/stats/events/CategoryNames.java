/*
 * Holds one category name as a public static string; it is not final, so callers can reassign it.
 */
package com.renvavan.emoji.input.stats.events;

public class CategoryNames
{
    public static String handPaint = "hand_paint";
}
