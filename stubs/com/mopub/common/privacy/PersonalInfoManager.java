// Stand-in for MoPub's PersonalInfoManager: keeps whether consent to collect personal information was granted.
package com.mopub.common.privacy;

public class PersonalInfoManager {
    private boolean consentGranted;

    public boolean canCollectPersonalInformation() {
        return consentGranted;
    }

    public void grantConsent() {
        consentGranted = true;
    }

    public void revokeConsent() {
        consentGranted = false;
    }
}
