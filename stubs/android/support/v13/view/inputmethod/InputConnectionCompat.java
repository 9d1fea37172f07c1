// Stand-in for the Android support library's android.support.v13.view.inputmethod.InputConnectionCompat:
// commits rich content through the platform InputConnection.commitContent (API 25+).
package android.support.v13.view.inputmethod;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

public final class InputConnectionCompat {
    public static final int INPUT_CONTENT_GRANT_READ_URI_PERMISSION =
            InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;

    private InputConnectionCompat() {
    }

    public static boolean commitContent(InputConnection inputConnection, EditorInfo editorInfo,
            InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        return inputConnection.commitContent((InputContentInfo) inputContentInfo.unwrap(), flags, opts);
    }
}
