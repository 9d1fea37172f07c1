package org.galvalor.stark.frequency;

/**
 * Frequency cap for one placement. maxShowCount: an ad is not shown again until this many other
 * ads were shown; minInterval: ms before the same ad may show again; repeatLimit and
 * repeatBlockTime: after the same ad is loaded repeatLimit times in a row, the source is blocked
 * for repeatBlockTime ms.
 */
public class FrequencyRule {
    public int maxShowCount;
    public long minInterval;
    public int repeatLimit;
    public long repeatBlockTime;
}
