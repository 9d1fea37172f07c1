// Stand-in for the in-house support library's context check (Kotlin file ContextUtil.kt): a context
// is usable when it is there and is not a finishing or destroyed Activity.
package support.context;

import android.app.Activity;
import android.content.Context;

public final class ContextUtilKt {
    private ContextUtilKt() {
    }

    public static boolean isValid(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
