/*
 * Sets a TextView's text after clearing it, so null text leaves the view empty; a null view is
 * ignored.
 */
package org.galvalor.stark.nativeads.binder;

import android.widget.TextView;

public class ViewTextUtils {

    public static void setTextOrClear(TextView view, String text) {
        if (view == null) {
            return;
        }
        view.setText(null);
        if (text != null) {
            view.setText(text);
        }
    }

}
