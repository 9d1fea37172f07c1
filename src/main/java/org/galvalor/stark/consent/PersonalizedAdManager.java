/*
 * Holds the process-wide personalized-ads flag in static fields, backed by a stored boolean so it
 * survives restarts. init must run first: it loads the stored value and creates and registers a
 * ConsentReceiverRegistrar. setPersonalized then updates memory and storage together and notifies
 * the listeners.
 */
package org.galvalor.stark.consent;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.homeplanet.config.AppConfig2;

public class PersonalizedAdManager {

    private static List<PersonalizedAdListener> listeners;
    private static boolean personalized;
    private static ConsentReceiverRegistrar registrar;

    /**
     * 应用启动时调用初始化，读取保存的个性化开关(无值时为false)，同时注册个性化变更的广播。
     */
    public static void init(Context context) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        personalized = AppConfig2.getBoolean(context, "stark_base_sharepref", "stark_personalized", false);
        registrar = new ConsentReceiverRegistrar(context);
        registrar.register();
    }

    public static boolean isPersonalized() {
        // Before init runs, this returns false, the field's default.
        return personalized;
    }

    /**
     * 广播接受到结果后，调用该接口来改变当前个性化开关。
     */
    public static void setPersonalized(Context context, boolean enable) {
        personalized = enable;
        AppConfig2.putBoolean(context, "stark_base_sharepref", "stark_personalized", enable);

        if (listeners != null && !listeners.isEmpty()) {
            // The size is read once before the loop, and null entries are skipped rather than
            // called.
            int countListeners = listeners.size();
            for (int i = 0; i < countListeners; i++) {
                PersonalizedAdListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onPersonalizedChanged(enable);
                }
            }
        }
    }

    public interface PersonalizedAdListener {
        void onPersonalizedChanged(boolean enable);
    }

}
