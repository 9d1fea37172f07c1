package com.chaos.library.host;

import android.app.Activity;

/**
 * What an engine runs in: the Activity showing the page.
 */
public interface Host {
    Activity getActivity();
}
