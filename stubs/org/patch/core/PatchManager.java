// Stand-in for the in-house hot-patch SDK: this build takes no patches, so no file is a patch and
// there is nothing to install.
package org.patch.core;

import android.content.Context;

public final class PatchManager {
    private static PatchManager instance;

    private PatchManager() {
    }

    public static synchronized PatchManager getInstance(Context context) {
        if (instance == null) {
            instance = new PatchManager();
        }
        return instance;
    }

    public boolean isPatchFile(String path) {
        return false;
    }

    public void installPatch() {
    }
}
