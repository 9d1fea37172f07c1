/*
 * Static hooks for recording codes, code pairs, named ids and typed ranges; every method body is
 * empty, so calls have no effect.
 */
package com.renvavan.emoji.input.stats;

public class StatsLogger
{
    public static void recordCode(int code)
    {
    }

    public static void recordPair(int first, int second)
    {
    }

    public static void recordNamed(int id, String name)
    {
    }

    public static void recordRange(int type, int code)
    {
    }
}
