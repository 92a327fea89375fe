// Stand-in for the consent SDK's form listener.
package com.google.ads.consent;

public abstract class ConsentFormListener {

    public void onConsentFormLoaded() {
    }

    /** Gives the user's choice. */
    public void onConsentFormClosed(ConsentStatus consentStatus) {
    }

    public void onConsentFormError() {
    }

    public void onConsentFormOpened() {
    }
}
