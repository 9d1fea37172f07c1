// Stand-in for the Android support library's android.support.v13.view.inputmethod.InputContentInfoCompat:
// wraps the platform InputContentInfo (API 25+).
package android.support.v13.view.inputmethod;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoCompat {
    private final InputContentInfo info;

    public InputContentInfoCompat(Uri contentUri, ClipDescription description, Uri linkUri) {
        info = new InputContentInfo(contentUri, description, linkUri);
    }

    public Object unwrap() {
        return info;
    }
}
