/*
 * Listens to the consent form owned by a ConsentManager: it shows the loaded form full screen,
 * records when it is open, and on close marks consent obtained, reloads the banner and passes the
 * chosen status to AdController through the manager. A load or show failure and an UNKNOWN choice
 * both fall back to ConsentManager.applyConsent, which decides from the saved location status.
 */
package com.elridor.granny;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

final class ConsentFormCallback extends ConsentFormListener {
    final ConsentManager manager;

    ConsentFormCallback(ConsentManager consentManager) {

        this.manager = consentManager;
    }

    /**
     * Shows the loaded form full screen unless the user is tagged as under the age of consent.
     * If the dialog does not show, the error path applies the saved consent.
     */
    @Override
    public void onConsentFormLoaded() {
        if (manager.consentForm.loadState == ConsentForm.LoadState.LOADED &&
                !ConsentInformation.getInstance(manager.consentForm.context).isTaggedForUnderAgeOfConsent()) {
            // The window is stretched to match its parent with a transparent background, so the
            // form's own page fills the screen.
            manager.consentForm.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            manager.consentForm.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            manager.consentForm.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Routed through the form's listener, which is this object, so formOpen is set
                    // only once the dialog is actually on screen.
                    manager.consentForm.listener.onConsentFormOpened();
                }
            });
            manager.consentForm.dialog.show();
            if (!manager.consentForm.dialog.isShowing()) {
                manager.consentForm.listener.onConsentFormError();
            }
        } else {
            manager.consentForm.listener.onConsentFormError();
        }
    }

    @Override
    public void onConsentFormClosed(ConsentStatus consentStatus) {
        // Clearing formOpen lets a later consent update build or show the form again.
        ConsentManager.formOpen = false;
        ConsentManager.consentObtained = true;
        if (manager.adController != null) {
            // loadBanner runs before the new status is applied below, so it sees the previous
            // consent value; if that is null it starts the waiter, which then picks up the value
            // set next.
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
    public void onConsentFormError() {
        manager.applyConsent();
    }

    @Override
    public void onConsentFormOpened() {
        ConsentManager.formOpen = true;
    }
}
