/*
 * Callback for a click, receiving the view that was clicked.
 */
package org.galvalor.stark.nativeads;

import android.view.View;

public interface NativeClickListener {
    void onClick2(View clickedView);
}
