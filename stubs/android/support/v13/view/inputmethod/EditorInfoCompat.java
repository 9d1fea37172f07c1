// Stand-in for the Android support library's android.support.v13.view.inputmethod.EditorInfoCompat:
// the editor's accepted content MIME types from the platform EditorInfo (API 25+).
package android.support.v13.view.inputmethod;

import android.view.inputmethod.EditorInfo;

public final class EditorInfoCompat {
    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    private EditorInfoCompat() {
    }

    public static String[] getContentMimeTypes(EditorInfo editorInfo) {
        final String[] result = editorInfo.contentMimeTypes;
        return result != null ? result : EMPTY_STRING_ARRAY;
    }
}
