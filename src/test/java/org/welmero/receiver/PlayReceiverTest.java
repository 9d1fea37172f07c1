package org.welmero.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.homeplanet.channel.ChannelUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welmero.NeptunePrefs;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayReceiverTest {

    /** Delivers the broadcast to each receiver the manifest declares for it, as Android does. */
    private static void sendReferrer(Application app, String referrer) throws Exception {
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", referrer);
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(2, receivers.size());
        for (ResolveInfo receiver : receivers) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(app, intent);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstReferrerIsStoredOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        sendReferrer(app, "utm_source=first&utm_medium=cpc");
        assertEquals("utm_source=first&utm_medium=cpc", ChannelUtils.getReferrer(app));
        assertEquals(1L, NeptunePrefs.getLong(app, "pref_key_receiver_referrer_count", 0L));

        sendReferrer(app, "utm_source=second");
        assertEquals("utm_source=first&utm_medium=cpc", ChannelUtils.getReferrer(app));
    }
}
