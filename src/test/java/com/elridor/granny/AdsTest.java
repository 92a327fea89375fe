/*
 * Robolectric tests of how ad consent decides what banners and interstitials each screen loads.
 * Each test sets answers on the shared ConsentInformation singleton and in the "settings_ad"
 * preferences, starts a screen, then polls with waitFor while background ad threads put a banner
 * into its wrapper. It then checks the value AdController.getConsent reports and the "npa" extra
 * on banner and interstitial requests. When one test runs several scenarios, it calls
 * resetProcessState between them so the next start runs the consent check again.
 */
package com.elridor.granny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTestSupport {

    /**
     * The application Robolectric builds for each test; the consent singleton and the ad
     * preferences are both read through it.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The flags a test sets on this singleton before startMain decide what the consent lookup
     * reports: in the EEA, a failure, or under the age of consent.
     */
    private ConsentInformation consentAnswers() {
        return ConsentInformation.getInstance(app);
    }

    /**
     * Holds the saved "isEaaUser" answer, which the app writes after a lookup and reads back when
     * a lookup fails.
     */
    private SharedPreferences adSettings() {
        return app.getSharedPreferences("settings_ad", Context.MODE_PRIVATE);
    }

    private static ViewGroup bannerWrapper(Activity activity, int wrapperId) {
        return activity.findViewById(wrapperId);
    }

    /**
     * Gives null when the request has no AdMobAdapter extras or no "npa" key. As consentRules
     * shows, consent "0" gives null here and consent "1" gives "1".
     */
    private static String npa(AdRequest request) {
        Bundle extras = request.params.getNetworkExtras(AdMobAdapter.class);
        return extras == null ? null : extras.getString("npa");
    }

    /**
     * setup runs create, start and resume, so the consent check has begun by the time this
     * returns; the banner still arrives later from other threads.
     */
    private MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * A banner counts as loaded once the wrapper holds exactly one child.
     */
    private static void waitForBanner(MainActivity main) throws InterruptedException {
        waitFor(() -> main.wrapperAd.getChildCount() == 1);
    }

    @Test
    public void outsideTheEeaEveryScreenGetsOneBanner() throws Exception {
        // The three arrays are read in parallel by index: for i = 3, ExtenGameActivity must hold
        // adbanner_mapactivity inside wrapper_ad_res_activity.
        Class<?>[] screens = {MainActivity.class, CatalogActivity.class, UseActivity.class, ExtenGameActivity.class};
        int[] wrappers = {R.id.wrapper_ad_main_activity, R.id.wrapper_ad_catalog_activity,
                R.id.wrapper_ad_info_activity, R.id.wrapper_ad_res_activity};
        int[] banners = {R.id.adbanner_mainactivity, R.id.adbanner_catalogactivity,
                R.id.adbanner_useactivity, R.id.adbanner_mapactivity};
        for (int i = 0; i < screens.length; i++) {
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup();
            ViewGroup wrapper = bannerWrapper(controller.get(), wrappers[i]);
            waitFor(() -> wrapper.getChildCount() == 1);
            // A full pause-to-resume cycle, then a settle, so the count check below fails if
            // resuming adds a second banner.
            controller.pause().stop().restart().start().resume();
            settleAdThreads();
            assertEquals(1, wrapper.getChildCount());
            assertTrue(wrapper.getChildAt(0) instanceof AdView);
            assertEquals(banners[i], wrapper.getChildAt(0).getId());
        }
        assertEquals("2", adSettings().getString("isEaaUser", null));
        assertEquals("0", AdController.getConsent());
    }

    @Test
    public void inTheEeaAStoredAnswerSetsConsent() throws Exception {
        // With the user in the EEA and a PERSONALIZED status already stored, no form is shown and
        // consent becomes "0".
        consentAnswers().answerInEea = true;
        consentAnswers().setConsentStatus(ConsentStatus.PERSONALIZED);
        MainActivity main = startMain();
        waitForBanner(main);
        assertEquals("0", AdController.getConsent());
        assertNull(npa(((AdView) main.wrapperAd.getChildAt(0)).request));

        // Only the static consent state is cleared; answerInEea stays set on the singleton, so the
        // second start changes only the stored status.
        resetProcessState();
        consentAnswers().setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        main = startMain();
        waitForBanner(main);
        assertEquals("1", AdController.getConsent());
        assertEquals("1", npa(((AdView) main.wrapperAd.getChildAt(0)).request));
        // The interstitial request stays null until its load starts on another thread, hence the
        // wait.
        InterstitialAd interstitial = interstitial(main.adHelper);
        waitFor(() -> interstitial.request != null);
        assertEquals("1", npa(interstitial.request));
    }

    @Test
    public void inTheEeaWithNoAnswerTheFormAsks() throws Exception {
        consentAnswers().answerInEea = true;
        MainActivity main = startMain();
        // Waits for both a dialog and the formOpen flag, so the form is known to be showing before
        // it is tapped.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ConsentManager.formOpen);
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        assertNull(AdController.getConsent());

        // A tap before the answer still opens the catalog once the ten-second ad wait runs out.
        findText(main, R.string.catalog).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(CatalogActivity.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());

        // The option is found by its text inside the form's own window. Tapping it sets consent to
        // "1" and clears formOpen at once; the banner then loads.
        findText(form.getWindow().getDecorView(), "Non-personalized ads").performClick();
        assertEquals("1", AdController.getConsent());
        assertFalse(ConsentManager.formOpen);
        waitForBanner(main);
        assertEquals("1", npa(((AdView) main.wrapperAd.getChildAt(0)).request));
        InterstitialAd interstitial = interstitial(main.adHelper);
        waitFor(() -> interstitial.request != null);
        assertEquals("1", npa(interstitial.request));
    }

    @Test
    public void failuresFallBackToTheSavedAnswer() throws Exception {
        // The lookup fails, so the saved "2" decides: consent becomes "0", and the catalog tap
        // shows the interstitial once.
        consentAnswers().answerFailure = true;
        adSettings().edit().putString("isEaaUser", "2").commit();
        MainActivity main = startMain();
        waitFor(() -> "0".equals(AdController.getConsent()));
        findText(main, R.string.catalog).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(1, interstitial(main.adHelper).shown);

        // Nothing saved: non-personalized, no banner, and navigation goes on without the ad.
        resetProcessState();
        adSettings().edit().clear().commit();
        MainActivity unsaved = startMain();
        InterstitialAd interstitial = interstitial(unsaved.adHelper);
        // Waits for the load so that shown == 0 below shows the ad being skipped, not an ad still
        // loading.
        waitFor(interstitial::isLoaded);
        assertEquals("1", AdController.getConsent());
        findText(unsaved, R.string.catalog).performClick();
        assertNotNull(shadowOf(unsaved).peekNextStartedActivity());
        assertEquals(0, interstitial.shown);
        assertEquals(0, unsaved.wrapperAd.getChildCount());

        // A form that can't be shown (the user is under the age of consent) is an error too.
        resetProcessState();
        // The lookup now succeeds, but the form cannot be shown; the saved "1" leads to consent
        // "1", the form flag stays clear and no banner is added.
        consentAnswers().answerFailure = false;
        consentAnswers().answerInEea = true;
        consentAnswers().underAgeOfConsent = true;
        adSettings().edit().putString("isEaaUser", "1").commit();
        MainActivity underAge = startMain();
        waitFor(() -> "1".equals(AdController.getConsent()));
        // Lets late ad messages run so that any banner they add would be counted.
        settleAdThreads();
        assertFalse(ConsentManager.formOpen);
        assertEquals(0, underAge.wrapperAd.getChildCount());
    }

    @Test
    public void consentRules() throws Exception {
        // createAdRequest is private and static, so it is called through reflection with a null
        // receiver.
        Method createAdRequest = AdController.class.getDeclaredMethod("createAdRequest");
        createAdRequest.setAccessible(true);
        AdController.setConsent("0");
        assertNull(npa((AdRequest) createAdRequest.invoke(null)));
        AdController.setConsent("1");
        assertEquals("1", npa((AdRequest) createAdRequest.invoke(null)));

        // Only once applyConsent ran, and only for a status of "1" or "3" (unknown).
        assertFalse(ConsentManager.canShowPersonalizedAds(app));
        // After the reset, consentStatus is "3" and nothing is saved. applyConsent then gives
        // consent "1" and makes canShowPersonalizedAds true, and a status of "2" turns it false.
        ConsentManager manager = new ConsentManager(app, null);
        manager.applyConsent();
        assertEquals("1", AdController.getConsent());
        assertTrue(ConsentManager.canShowPersonalizedAds(app));
        setStatic(ConsentManager.class, "consentStatus", "2");
        assertFalse(ConsentManager.canShowPersonalizedAds(app));

        setStatic(ConsentManager.class, "consentStatus", "3");
        // Saving "2" while the status is "3" keeps canShowPersonalizedAds false and makes the next
        // applyConsent give "0" instead of "1".
        ConsentManager.saveConsent(app, "2");
        assertFalse(ConsentManager.canShowPersonalizedAds(app));
        manager.applyConsent();
        assertEquals("0", AdController.getConsent());
    }
}
