// Stand-in for the in-house anti-cheat SDK's delegate, which the app implements.
package org.anticheater;

import android.content.Context;

public abstract class AntiCheatDelegate {
    public abstract void setData(String key, String value);

    public abstract void start(Context context, String proKey, String channel) throws Exception;
}
