/*
 * Declares int bit masks, each taken from a static counter in declaration order, so inserting or
 * reordering a line shifts every later value.
 */
package com.melvafen.marklibrary.flags;

public class WindowFlags {
    // each flag takes the next free bit; flagBits01 also contains flagBit0
    private static int nextBitIndex = 0;
    public static final int flagBit0 = 1 << nextBitIndex++;
    /**
     * Shift binds before OR, so this is 1 | 2 = 3; flagBit2 is then 4 and flagBit8 is 256.
     */
    public static final int flagBits01 = flagBit0 | 1 << nextBitIndex++;
    public static final int flagBit2 = 1 << nextBitIndex++;
    public static final int flagBit3 = 1 << nextBitIndex++;
    public static final int flagBit4 = 1 << nextBitIndex++;
    public static final int flagBit5 = 1 << nextBitIndex++;
    public static final int flagBit6 = 1 << nextBitIndex++;
    public static final int flagBit7 = 1<<nextBitIndex++;
    public static final int flagBit8 = 1<<nextBitIndex++;
}
