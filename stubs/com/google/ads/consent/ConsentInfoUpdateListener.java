// Stand-in for the consent SDK's update listener.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    void onFailedToUpdateConsentInfo();

    /** Gives the stored status after an update. */
    void onConsentInfoUpdated(ConsentStatus consentStatus);
}
