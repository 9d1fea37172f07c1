/*
 * Packs a small usage counter into one byte and maps it to a probability score through a
 * precomputed curve table. pack and the three getters write and read the count, level and slot
 * fields. increment and decay move a byte from one state to the next, and getProbability looks the
 * byte up in ProbabilityTable. DecayingCounter holds one such byte with a timestamp: it applies
 * one increment per elapsed 6-hour interval whenever it is read, and one decay step on each
 * advance call.
 */
package com.renvavan.emoji.input.helper;

import java.util.concurrent.TimeUnit;

public final class BigramCountCodec
{
  private static final String EMPTY_STRING = "";
  /**
   * Upper clamp for counts and table values: 127 by default, 200 after enableExtendedLimit.
   * ProbabilityTable reads it only when its static initializer runs on first access, so changing
   * it later does not rebuild the table.
   */
  private static int maxCount = 127;

  private static final long decayIntervalMillis = TimeUnit.HOURS.toMillis(6L);

  public static void enableExtendedLimit()
  {
    maxCount = 200;
  }

  public static void resetLimit() {
    maxCount = 127;
  }

  private BigramCountCodec() {
  }
  /**
   * Returns -1 for slot 0; otherwise reads table row slot-1, one row further on at level 3, capped
   * at row 2. Example: count 5, level 3, slot 1 becomes slot 2 and reads table[1][5].
   */
  private static int lookupProbability(int count, int level, int slot) {
    if (slot <= 0) {
      return -1;
    }
    if (level == 3)
    {
      slot = slot + 1;
    }

    count = Math.min(maxCount, Math.max(0, count));
    slot = Math.min(3, Math.max(0, slot));

    return ProbabilityTable.table[(slot - 1)][count];
  }


  // Bits 0-3 hold the count, bits 4-5 the level and bits 6-7 the slot.
  static byte pack(int count, int level, int slot)
  {
    count = Math.min(maxCount, Math.max(0, count));
    level = Math.min(3, Math.max(0, level));
    slot = Math.min(3, Math.max(0, slot));
    // Count is clamped to maxCount, not to 15, so a count above 15 would reach the level bits;
    // increment and decay only pass counts from 0 to 15.
    return (byte)(count | level << 4 | slot << 6);
  }


  public static int getProbability(byte bigram)
  {
    return lookupProbability(getCount(bigram), getLevel(bigram), getSlot(bigram));
  }

  /**
   * On a count of 15 this wraps the count to 0, sets level 3 and lowers the slot by one; slot 0
   * stays 0 through pack's clamp. Example: count 15, slot 2 gives count 0, level 3, slot 1.
   */
  public static byte increment(byte bigram)
  {
    int count = getCount(bigram);
    int level = getLevel(bigram);
    int slot = getSlot(bigram);
    if (count >= 15) {
      count = 0;
      level = 3;
      slot--;

    }
    else {
      count++;
    }

    return pack(count, level, slot);
  }

  /**
   * Always clears the count. A byte at count 0 and level 3, or at slot 0 when resetBackoff is set,
   * moves up one slot with level reset to 0; otherwise level rises by one, capped at 3. Example:
   * decay of 0 gives slot 1 (byte 64) with resetBackoff and level 1 (byte 16) without.
   */
  public static byte decay(byte bigram, boolean resetBackoff)
  {
    int count = getCount(bigram);
    int level = getLevel(bigram);
    int slot = getSlot(bigram);
    if (((count == 0) && (level >= 3)) || ((resetBackoff) && (slot == 0))) {
      slot++;
      level = 0;
    }
    else {
      level++;
    }return pack(0, level, slot);
  }

  /**
   * Any nonzero slot returns true; slot 0 returns true only when aggressiveCutoff is false,
   * hasExtendedSlot is true and the count is below 14.
   */
  public static boolean shouldPrune(byte bigram, boolean aggressiveCutoff, boolean hasExtendedSlot)
  {
    int slotnr = getSlot(bigram);
    if ((slotnr == 0) && ((aggressiveCutoff) || (!hasExtendedSlot))) {
      return false;
    }
    return (getCount(bigram) < 14) || (slotnr > 0);
  }

  static int getCount(byte bigram)
  {
    return bigram & 0xF;
  }

  static int getLevel(byte bigram)
  {
    return bigram >> 4 & 0x3;
  }

  static int getSlot(byte bigram)
  {
    // The mask drops sign-extended bits, since bytes with bit 7 set are negative.
    return bigram >> 6 & 0x3;
  }

  private static final class ProbabilityTable
  {
    /**
     * Rows are slots 1 to 3, with bases maxCount/4, maxCount/2 and maxCount (31, 63 and 127 by
     * default); column 15 is never filled and stays 0.
     */
    public static final int[][] table = new int[3][16];

    static {
      for (int slotNr = 0; slotNr < 3; slotNr++) {
        float curveBase = 0.0F;
        if (slotNr >= 2) {
          curveBase = BigramCountCodec.maxCount;
        }
        else if (slotNr == 1) {
          curveBase = BigramCountCodec.maxCount / 2;
        }
        else if (slotNr == 0) {
          curveBase = BigramCountCodec.maxCount / 4;
        }
        else {
          continue;
        }

        // Each entry is base^(count/8) times base, clamped to maxCount. Example with base 31:
        // count 0 gives 31, count 1 about 47.6 (stored as 47), and from count 4 on the value
        // clamps to 127.
        for (int count = 0; count < 15; count++) {
          float forgetRatio = count * 6 / 48.0F;
          float normalizedRetention = (float)Math.pow(curveBase, forgetRatio);
          float scaledRetention = normalizedRetention * curveBase;
          scaledRetention = Math.min(BigramCountCodec.maxCount, Math.max(0, (int)scaledRetention));
          table[slotNr][count] = (int)scaledRetention;
        }
      }
    }
  }

  public static final class DecayingCounter
  {
    /**
     * decayTo moves this forward in whole intervals, so a partial interval carries over to the
     * next read.
     */
    long lastUpdate = 0L;
    private byte state;
    private final boolean extended;

    /**
     * Every constructor ends here, which applies the intervals elapsed between lastUpdate and now.
     */
    private DecayingCounter(int state, long now, long lastUpdate, boolean extended)
    {
      this.extended = extended;
      this.state = ((byte)state);
      this.lastUpdate = lastUpdate;
      decayTo(now);
    }

    private void touch() {
      this.lastUpdate = System.currentTimeMillis();
    }

    public DecayingCounter(boolean extended) {
      this(System.currentTimeMillis(), extended);
    }

    private DecayingCounter(long now, boolean extended) {
      // A new counter starts from decay(0, extended): slot 1 when extended, otherwise level 1 at
      // slot 0.
      this(BigramCountCodec.decay((byte)0, extended), now, now, extended);
    }

    public DecayingCounter(int state, long now, long lastUpdate)
    {
      // extended is inferred from the stored byte having a nonzero slot.
      this(state, now, lastUpdate, BigramCountCodec.getSlot((byte)state) > 0);
    }

    public boolean isExtended()
    {
      return this.extended;
    }

    /**
     * Reads first apply any elapsed intervals, so the byte returned reflects the current time.
     */
    public byte getState() {
      decayTo(System.currentTimeMillis());
      return this.state;
    }

    public int getProbability() {
      decayTo(System.currentTimeMillis());
      return BigramCountCodec.getProbability(this.state);
    }

    /**
     * Stamps the current time before decaying, so intervals elapsed since the last update are not
     * applied as increments.
     */
    public int advance() {
      touch();
      this.state = BigramCountCodec.decay(this.state, false);
      return BigramCountCodec.getProbability(this.state);
    }

    // Applies one increment per elapsed interval; very long gaps reset the state.
    private void decayTo(long now) {
      // Counts whole 6-hour intervals; a time earlier than lastUpdate gives zero or fewer steps
      // and changes nothing. Example: 13 hours gives 2 steps, and lastUpdate advances 12 hours,
      // leaving 1 hour pending.
      int steps = (int)((now - this.lastUpdate) / BigramCountCodec.decayIntervalMillis);
      if (steps <= 0) {
        return;
      }
      // 64 intervals equals 16 days.
      if (steps >= 64) {
        this.lastUpdate = now;
        this.state = 0;
        return;
      }
      for (int i = 0; i < steps; i++) {
        this.lastUpdate += BigramCountCodec.decayIntervalMillis;
        this.state = BigramCountCodec.increment(this.state);
      }
    }
  }
}
