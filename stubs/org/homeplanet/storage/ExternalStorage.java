// Stand-in for the in-house homeplanet ExternalStorage: a named folder in the app's external files
// dir (created when missing), null without external storage.
package org.homeplanet.storage;

import android.content.Context;

import java.io.File;

public final class ExternalStorage {
    private ExternalStorage() {
    }

    public static File getDir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            return null;
        }
        File dir = new File(base, name);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
