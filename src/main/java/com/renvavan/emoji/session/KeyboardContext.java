/*
 * Groups the input method with per-session state: a state object, a SparseArray of values sized
 * for one entry, a default callback, and an entries list that starts with one empty TextBuffer.
 * The fields are final and package-private, so only classes in this package can read them.
 */
package com.renvavan.emoji.session;

import android.util.SparseArray;

import com.renvavan.emoji.input.LatinIME;
import com.renvavan.emoji.input.helper.CollectionFactory;

import java.util.ArrayList;

public class KeyboardContext {
    final EmptyState state;
    final SparseArray<Object> values;
    final Callback callback;
    final ArrayList<Object> entries;
    final LatinIME ime;

    public KeyboardContext(LatinIME ime) {
        this(null, ime);
    }

    public KeyboardContext(EmptyState state, LatinIME ime) {
        // Substituting a fresh EmptyState for null means state is never null.
        this.state = state == null ? new EmptyState() : state;
        this.values = new SparseArray<Object>(1);
        this.callback = new DefaultCallback();
        this.entries = CollectionFactory.newArrayList();
        this.entries.add(new TextBuffer());
        this.ime = ime;
    }
}
