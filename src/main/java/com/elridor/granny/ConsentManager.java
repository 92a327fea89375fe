/*
 * Finds out whether the request location falls under the ad consent rules and turns the answer
 * into the consent code AdController uses. Each instance sends a consent info update for the app's
 * publisher id when built. The response saves a location status: "1" for a location in the EEA or
 * unknown, "2" elsewhere. It then applies a known choice, shows the consent form for UNKNOWN, or
 * uses personalized ads outside the EEA. The static flags are shared with AdController and
 * ConsentFormCallback, and applyConsent is the fallback when the update or the form fails.
 */
package com.elridor.granny;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public final class ConsentManager {

    private String[] publisherIds;
    URL policyUrl = null;
    ConsentForm consentForm;
    /**
     * True while the consent form dialog is on screen, so a second update does not open it again.
     */
    static boolean formOpen = false;
    /**
     * Set once any path has produced a consent choice; AdController reruns the consent check while
     * it is false.
     */
    static boolean consentObtained = false;
    /**
     * In-memory location status; "3" means none yet, so getConsent falls back to the saved value.
     */
    private static String consentStatus = "3";
    /**
     * Set only by applyConsent and cleared by each successful update, so canShowPersonalizedAds
     * can be true only while a fallback result stands.
     */
    private static boolean consentChecked = false;
    ConsentInformation consentInfo;
    private ViewGroup container;
    Context context;
    AdController adController;

    private ConsentManager(Context context) {
        this.context = context;
        this.publisherIds = new String[]{context.getResources().getString(R.string.admob_publisher_id)};
        consentInfo = ConsentInformation.getInstance(context);
        ConsentInfoUpdateListener listener = new ConsentInfoUpdateListener() {
            @Override
            public void onFailedToUpdateConsentInfo() {
                applyConsent();
            }

            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // Cleared first, so a fallback result from an earlier failure no longer counts
                // once fresh information arrives.
                consentChecked = false;
                if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown() == true) {
                    ConsentManager.consentStatus = "1";
                    saveConsent(context, "1");
                    if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                        showPersonalizedAds();
                        consentObtained = true;
                        if (adController != null) {
                            adController.loadBanner();
                        }
                    }
                    if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
                        showNonPersonalizedAds();
                        consentObtained = true;
                        if (adController != null) {
                            adController.loadBanner();
                        }
                    }
                    // With UNKNOWN and no form open, the form is loaded or reused; a policy URL
                    // that does not parse skips the form and applies the fallback.
                    if (consentStatus.equals(ConsentStatus.UNKNOWN) && !formOpen) {
                        try {
                            policyUrl = new URL(context.getResources().getString(R.string.admob_policy));
                        } catch (MalformedURLException e) {
                            applyConsent();
                            return;
                        }
                        // Built once per manager and reused by its later updates.
                        if (consentForm == null) {
                            consentForm = new ConsentForm.Builder(context, policyUrl)
                                    .withListener(new ConsentFormCallback(ConsentManager.this))
                                    .withPersonalizedAdsOption()
                                    .withNonPersonalizedAdsOption()
                                    .build();
                        }
                        // A form still loading is not waited for; the error path applies the
                        // fallback choice instead.
                        if (consentForm.loadState == ConsentForm.LoadState.LOADING) {
                            consentForm.listener.onConsentFormError();
                            return;
                        }
                        if (consentForm.loadState == ConsentForm.LoadState.LOADED) {
                            consentForm.listener.onConsentFormLoaded();
                            return;
                        }
                        // Marked LOADING before the page load starts, so an update arriving in the
                        // meantime takes the branch above.
                        consentForm.loadState = ConsentForm.LoadState.LOADING;
                        consentForm.webView.loadUrl("file:///android_asset/consentform.html");
                    }
                } else {
                    // Outside the EEA personalized ads are used without asking.
                    ConsentManager.consentStatus = "2";
                    saveConsent(context, "2");
                    showPersonalizedAds();
                    consentObtained = true;
                    if (adController != null) {
                        adController.loadBanner();
                    }
                }
            }
        };
        ConsentInformation consentInformation = consentInfo;
        String logMessage;
        // The test-device check only picks which log line is written.
        if (consentInformation.isTestDevice()) {
            logMessage = "This request is sent from a test device.";
        } else {
            String deviceId = consentInformation.getHashedDeviceId();
            logMessage = "Use ConsentInformation.getInstance(context).addTestDevice(\"" + deviceId
                    + "\") to get test ads on this device.";
        }
        Log.i("ConsentInformation", logMessage);
        // The task runs asynchronously; the listener above receives its result.
        new ConsentInformation.ConsentInfoUpdateTask("https://adservice.google.com/getconfig/pubvendors",
                consentInformation, Arrays.asList(publisherIds), listener).execute();
    }

    ConsentManager(Context context, ViewGroup viewContent) {
        this(context);
        this.container = viewContent;
    }

    ConsentManager(Context context, ViewGroup viewContent, AdController ad) {
        this(context);
        this.container = viewContent;
        this.adController = ad;
    }

    /**
     * Persists the location status under settings_ad, so a later launch can read it before a new
     * update arrives.
     */
    static void saveConsent(Context context, String consentStatus) {
        SharedPreferences settings = context.getSharedPreferences("settings_ad", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("isEaaUser", consentStatus);
        editor.apply();
    }

    /**
     * True only when the status is "1" or still "3" and applyConsent has run since the last
     * successful update. Example: with status "1" and a later failed update it returns true; the
     * next successful onConsentInfoUpdated clears consentChecked and it returns false.
     */
    public static boolean canShowPersonalizedAds(Context context) {
        return (getConsent(context).equals("3") ||
                getConsent(context).equals("1")) && consentChecked;
    }

    private static String readSavedConsent(Context context) {
        SharedPreferences savedConsent = context.getSharedPreferences("settings_ad", Context.MODE_PRIVATE);
        return savedConsent.getString("isEaaUser", "3");
    }

    /**
     * The in-memory status wins once an update has set it; otherwise the saved one is read, such
     * as "2" from an earlier run, or "3" when nothing was saved.
     */
    private static String getConsent(Context context) {
        if (consentStatus.equals("3")) {
            return readSavedConsent(context);
        }
        return consentStatus;
    }

    /**
     * Consent "0" makes createAdRequest send an ordinary request; the content view is shown in
     * case it was hidden.
     */
    final void showPersonalizedAds() {
        AdController.setConsent("0");
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Consent "1" makes createAdRequest add npa=1 to each request.
     */
    final void showNonPersonalizedAds() {
        AdController.setConsent("1");
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fallback choice: a saved "2" gives personalized ads, while "1", "3" or nothing saved gives
     * non-personalized ads.
     */
    final void applyConsent() {
        consentChecked = true;
        if (readSavedConsent(context).equals("2")) {
            showPersonalizedAds();
        } else {
            showNonPersonalizedAds();
        }
    }
}
