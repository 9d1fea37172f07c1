// Stand-in for the in-house org.uma SDK's ContextHolder (also imported as ContextProvider): holds
// the application context set at start-up.
package org.uma;

import android.content.Context;

public final class ContextHolder {
    private static Context context;

    private ContextHolder() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
