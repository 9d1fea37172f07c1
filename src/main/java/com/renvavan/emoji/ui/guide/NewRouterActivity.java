/*
 * Entry activity that runs two permission gates and stops early when either gate rejects or the
 * consent state is nonzero. Otherwise it forwards to the guide or setup screen and finishes
 * itself.
 */
package com.renvavan.emoji.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalrelin.core.FantasyUtils;
import com.zalrelin.manager.PermissionGate;
import com.renvavan.emoji.ui.setup.SetupActivity;

public class NewRouterActivity extends Activity {
    private boolean handled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean trackingEnabled = PermissionGate.isReady(getApplicationContext());
        // The fallback guard runs only if the first guard passes. super.onCreate is still called
        // before returning, because Android requires it.
        if (!PermissionGate.guardActivity(this, getIntent(), trackingEnabled, getClass().getName())
                || !PermissionGate.guardActivityFallback(this, getIntent(), trackingEnabled, getClass().getName())) {
            handled = true;
            super.onCreate(savedInstanceState);
            return;
        }

        // Any nonzero consent state closes the router without opening another screen.
        if (FantasyUtils.getConsentState(this) != 0) {
            handled = true;
            super.onCreate(savedInstanceState);
            super.finish();
            return;
        }

        // Normal flow: continue guide/setup based on policy
        super.onCreate(savedInstanceState);
        // The guide opens only when consent must be shown and no agreement is stored; otherwise
        // setup opens directly. Both paths call finish, so the router leaves the back stack.
        if (FantasyUtils.shouldShowConsent(getApplicationContext()) &&
                !GuidePolicyStore.isPolicyAgreed(getApplicationContext())) {
            Intent intent = new Intent(this, NewUserGuideActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, SetupActivity.class);
            startActivity(intent);
            finish();
        }
    }

}
