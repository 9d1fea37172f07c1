/*
 * Pairs a spell-checker session with sections 0 and 1 of a keyboard layout. selectDictionary picks
 * which of these serves a requested key code, and getProximityInfo returns the proximity data of
 * section 0. A holder built with a null layout, such as the pool's placeholder, returns null from
 * both lookups.
 */
package com.renvavan.emoji.input.spellcheck;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.renvavan.emoji.input.SpellCheckerSession;
import com.renvavan.emoji.keyboard.KeySection;
import com.renvavan.emoji.keyboard.KeyboardLayout;

public final class SpellSessionHolder {
    private final KeySection primaryDictionary;
    private final KeySection secondaryDictionary;
    public final SpellCheckerSession session;

    public SpellSessionHolder(SpellCheckerSession session, KeyboardLayout layout) {
        this.session = session;
        if (layout == null) {
            this.primaryDictionary = null;
            this.secondaryDictionary = null;
            return;
        }
        this.primaryDictionary = layout.getSection(0);
        this.secondaryDictionary = layout.getSection(1);
    }

    /**
     * Returns the primary section when it holds a key for the code, and otherwise the secondary
     * section, without checking whether the secondary has that key.
     */
    public KeySection selectDictionary(int requestedType) {
        if (this.primaryDictionary == null) {
            return null;
        }
        if (this.primaryDictionary.getKey(requestedType) != null) {
            return this.primaryDictionary;
        }
        return this.secondaryDictionary;
    }

    public ProximityInfo getProximityInfo() {
        // Proximity data always comes from the primary section, never the secondary.
        return this.primaryDictionary == null ? null : this.primaryDictionary.getProximityInfo();
    }
}
