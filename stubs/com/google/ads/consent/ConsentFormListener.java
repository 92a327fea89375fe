// Stand-in for the consent SDK's form listener: a(), loaded; a(ConsentStatus), closed with the
// user's choice; b(), an error; c(), opened.
package com.google.ads.consent;

public abstract class ConsentFormListener {

    public void a() {
    }

    public void a(ConsentStatus consentStatus) {
    }

    public void b() {
    }

    public void c() {
    }
}
