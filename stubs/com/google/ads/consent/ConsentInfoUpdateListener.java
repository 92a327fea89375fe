// Stand-in for the consent SDK's update listener: a(), the update failed; a(ConsentStatus), the
// stored status after an update.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    void a();

    void a(ConsentStatus consentStatus);
}
