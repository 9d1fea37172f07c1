package com.zalrelin.manager;

import com.zalrelin.manager.api.ModuleBuilder;

import java.util.ArrayList;

/**
 * The answer of {@link ConsentManager#requestConsent}.
 */
public abstract class ConsentCallback {

    /**
     * @param alreadyDid true when the user decided on this feature before, false when the global
     *                   consent answers for it
     */
    protected abstract void onAgreed(boolean alreadyDid, ArrayList<ModuleBuilder> modules);

    protected abstract void onRejected(boolean alreadyDid, ArrayList<ModuleBuilder> modules);
}
