package com.elridor.granny;

import android.graphics.drawable.ColorDrawable;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentForm$3;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

final class ConsentFormCallback extends ConsentFormListener {
    final ConsentManager manager;

    ConsentFormCallback(ConsentManager consentManager) {

        this.manager = consentManager;
    }

    /**
     * Shows the loaded form full screen unless the SDK reports c() true. If the dialog does not
     * show, the failure path b() applies the saved consent.
     */
    @Override
    public void a() {
        if (manager.consentForm.loadState == ConsentForm.LoadState.LOADED &&
                !ConsentInformation.a(manager.consentForm.context).c()) {
            // -1 is MATCH_PARENT and 0 a transparent color, which makes the web form fill the
            // window.
            manager.consentForm.dialog.getWindow().setLayout(-1, -1);
            manager.consentForm.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            manager.consentForm.dialog.setOnShowListener(new ConsentForm$3(manager.consentForm));
            manager.consentForm.dialog.show();
            if (!manager.consentForm.dialog.isShowing()) {
                manager.consentForm.listener.b();
            }
        } else {
            manager.consentForm.listener.b();
        }
    }

    /**
     * Loads the banner before setting the consent value. When consent is still null, loadBanner
     * starts the waiter thread and the banner loads once the value arrives.
     */
    @Override
    public void a(ConsentStatus consentStatus) {
        ConsentManager.formOpen = false;
        ConsentManager.consentObtained = true;
        if (manager.adController != null) {
            manager.adController.loadBanner();
        }
        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
            manager.showPersonalizedAds();
        }
        if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
            manager.showNonPersonalizedAds();
        }
        if (consentStatus.equals(ConsentStatus.UNKNOWN)) {
            manager.applyConsent();
        }
    }

    @Override
    public void b() {
        manager.applyConsent();
    }

    @Override
    public void c() {
        // Set while the form is showing, so a second update does not load another form.
        ConsentManager.formOpen = true;
    }
}
