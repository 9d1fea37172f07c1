/*
 * An empty Fragment subclass that adds nothing to android.app.Fragment.
 */
package com.renvavan.emoji.input.ui;

import android.app.Fragment;

public final class BlankFragment extends Fragment {
}
