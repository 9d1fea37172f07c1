// Stand-in for AOSP LatinIME's com.android.inputmethod.keyboard.ProximityInfo (the native proximity
// grid of a keyboard): an empty holder that a KeySection hands to the spell-checker sessions.
package com.android.inputmethod.keyboard;

public class ProximityInfo {
}
