/*
 * Places AdMob banner and interstitial ads around an app screen, waiting while the static consent
 * value is still null. The constructor starts a ConsentManager check, which later fills that
 * value. loadBanner and loadInterstitial either act on it or start a background thread that polls
 * every 100 ms and posts a message to AdHandler, which reruns the step on the handler's thread.
 * launchAfterAd hides the content and shows a loaded interstitial or waits for one;
 * startPendingActivity then launches the saved intent and restores the content. requestAd must run
 * before launchAfterAd, which calls isLoaded on the interstitial.
 */
package com.elridor.granny;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.ads.AdapterStatusHolder;
import com.google.android.gms.internal.ads.AdsClient;
import com.google.android.gms.internal.ads.AdsLog;
import com.google.android.gms.internal.ads.MeasurementSetup;
import com.google.android.gms.internal.ads.MobileAdsSettingManager;
import com.google.android.gms.internal.ads.MobileAdsSettingServiceFactory;

final class AdController {

    private Context context;
    /**
     * Shared by every controller, so the SDK setup in initializeAds runs once per process.
     */
    private static boolean sdkInitialized = false;
    /**
     * Consent code read by createAdRequest: "0" after personalized consent and "1" for
     * non-personalized, as set through setConsent by ConsentManager; null until then.
     */
    private static String consent;
    /**
     * Set by the banner listener on its first load; after that, setBannerId does not load again.
     */
    private boolean bannerLoaded = false;
    private ViewGroup adContainer;
    private InterstitialAd interstitialAd;
    /**
     * Waits for consent and then asks the handler to load the banner; created here only when
     * consent was null at construction, otherwise loadBanner builds it on demand.
     */
    private PublisherIdWaiter waiter;
    private Thread waiterThread;
    private ViewGroup contentView;
    /**
     * Set when the interstitial fails to load, which ends the polling loop in launchAfterAd early.
     */
    private boolean interstitialDismissed;
    private ConsentManager consentManager;
    /**
     * View id given to the banner so later loadBanner calls can find and reload it inside
     * adContainer.
     */
    private int bannerId;
    /**
     * Created lazily by the waiting paths; a Handler is bound to the looper of the thread that
     * creates it, so the queued steps run there.
     */
    AdHandler handler;
    /**
     * Activity to start once the interstitial is closed, fails or is skipped.
     */
    private Intent pendingIntent;

    AdController(Context context, ViewGroup viewContent, ViewGroup viewAd) {
        this.context = context;
        this.adContainer = viewAd;
        this.contentView = viewContent;
        // A consent check starts when none has produced a choice yet or when
        // canShowPersonalizedAds reports true; only when consent is already set does the manager
        // get this controller, so it can call loadBanner back.
        if (ConsentManager.consentObtained == false || ConsentManager.canShowPersonalizedAds(this.context) == true) {
            if (consent == null) {
                consentManager = new ConsentManager(context, viewContent);
            } else {
                consentManager = new ConsentManager(context, viewContent, this);
            }
        } else {
            // With consent settled no consent callback will reveal the content, so it is shown
            // here.
            if (contentView.getVisibility() == View.INVISIBLE) {
                contentView.setVisibility(View.VISIBLE);
            }
        }
        // The thread is only created here; loadBanner is what starts it.
        if (consent == null) {
            waiter = new PublisherIdWaiter();
            waiterThread = new Thread(waiter);
        }
    }

    /**
     * Sets up the ads SDK once per process with measurement turned off, then registers the
     * publisher id so that initializationDone runs on the context when app setup completes.
     */
    public static void initializeAds(Context context) {
        if (!sdkInitialized) {
            String pubId = context.getResources().getString(R.string.admob_publisher_id);
            MobileAdsSettingManager mobileAds = MobileAdsSettingManager.getInstance();
            // Holding the lock makes the null check and the assignment of service happen together,
            // so a second caller cannot build another instance.
            synchronized (MobileAdsSettingManager.lock) {
                if (mobileAds.service == null) {
                    try {
                        Bundle measurementDisabled = new Bundle();
                        measurementDisabled.putBoolean("measurementEnabled", false);
                        MeasurementSetup.initialize(context, pubId, measurementDisabled);
                        mobileAds.service = new MobileAdsSettingServiceFactory(AdsClient.getInstance(), context).create(context, false);
                        mobileAds.service.initialize();
                        mobileAds.service.setAdapterStatusHolder(new AdapterStatusHolder());
                        if (pubId != null) {
                            mobileAds.service.initializeApp(pubId, ObjectWrapper.wrap((Runnable) () -> mobileAds.initializationDone(context)));
                        }
                    } catch (RemoteException e) {
                        AdsLog.error("MobileAdsSettingManager initialization failed", e);
                    }
                }
            }
            // Set even after a RemoteException, so later calls do not try again.
            sdkInitialized = true;
        }
    }

    public static void setConsent(String consentValue) {
        AdController.consent = consentValue;
    }

    static String getConsent() {
        return consent;
    }

    /**
     * Loads a fresh ad into the existing interstitial, used after one is closed or fails, so the
     * next launchAfterAd finds an ad ready; with no instance yet it defers to requestAd, which
     * creates one.
     */
    private void showInterstitial() {
        if (interstitialAd != null) {
            if (interstitialAd.getAdUnitId() == null) {
                interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
            }
            interstitialAd.loadAd(createAdRequest());
        } else {
            requestAd();
        }
    }

    /**
     * Sets the unit id, loads the first interstitial and installs the listener that reloads and
     * starts the pending activity. If consent is still null it instead starts a thread that polls
     * every 100 ms and posts message 2, so this method reruns on the handler's thread once consent
     * arrives.
     */
    private void loadInterstitial() {
        if (consent == null) {
            if (handler == null) {
                handler = new AdHandler(this);
            }
            // Kept in a final local because the thread outlives this call and handleMessage clears
            // the field.
            final AdHandler waitHandler = handler;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        do {
                            Thread.sleep(100);
                        } while (getConsent() == null);
                        waitHandler.sendEmptyMessage(2);
                    } catch (InterruptedException ignored) {
                    }
                }
            }).start();
        } else {
            interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
            final AdRequest adRequest = createAdRequest();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Setting this ends the polling loop in launchAfterAd, which would otherwise
                    // keep checking up to 100 times for an ad that will not come.
                    interstitialDismissed = true;
                    showInterstitial();
                    // The activity starts here only when launchAfterAd stored one; a failed
                    // background preload leaves the screen as it is.
                    if (pendingIntent != null) {
                        startPendingActivity();
                    }
                }

                @Override
                public void onAdClosed() {
                    // Reloading before leaving means an ad is ready the next time launchAfterAd
                    // runs.
                    showInterstitial();
                    startPendingActivity();
                }
            });
        }
    }

    /**
     * Builds a plain request, or for consent "1" one carrying npa=1 in the AdMob network extras,
     * which asks for non-personalized ads. consent must be non-null here, since equals is called
     * on it.
     */
    private static AdRequest createAdRequest() {
        AdRequest adRequest = new AdRequest.Builder().build();
        if (consent.equals("1")) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        return adRequest;
    }

    private void startPendingActivity() {
        // Clearing the intent after starting it means a second call, such as onAdClosed after a
        // timeout already launched it, does not start the activity again.
        if (this.pendingIntent != null) {
            context.startActivity(this.pendingIntent);
            this.pendingIntent = null;
        }
        // Show the content again after a short delay
        Handler handler = new Handler();
        // The Handler uses the calling thread's looper; 700 ms later the content hidden by
        // launchAfterAd becomes visible again, even when no intent was pending.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentView.setVisibility(View.VISIBLE);
            }
        }, 700);
    }

    /**
     * Creates the interstitial on first use. After that it reloads only while no ad is loaded.
     */
    public void requestAd() {
        if (interstitialAd != null) {
            if (!interstitialAd.isLoaded()) {
                showInterstitial();
            }
        } else {
            interstitialAd = new InterstitialAd(context);
            loadInterstitial();
        }
    }

    void setBannerId(int identifier) {
        // Stored before loading so loadBanner can give the new banner this id or find the existing
        // one.
        bannerId = identifier;
        if (bannerLoaded == false) {
            loadBanner();
        }
    }

    /**
     * Stores the intent and hides the content, then shows the ready interstitial, whose close or
     * failure starts the intent, or starts it directly when canShowPersonalizedAds is true.
     * Without a loaded ad, a thread posts message 3 every 100 ms so the handler can show the ad as
     * soon as it loads; after 100 checks, about 10 seconds, it posts message 4, which starts the
     * intent without an ad.
     */
    void launchAfterAd(Intent intent) {
        this.pendingIntent = intent;
        // Reset so a failure from an earlier load does not end the new wait at once.
        interstitialDismissed = false;
        contentView.setVisibility(View.INVISIBLE);
        if (interstitialAd.isLoaded()) {
            if (ConsentManager.canShowPersonalizedAds(context) == false) {
                interstitialAd.show();
            } else {
                startPendingActivity();
            }
        } else {
            if (handler == null) {
                handler = new AdHandler(this);
            }
            final AdHandler waitHandler = handler;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Thread thread = Thread.currentThread();
                    // Stored on the handler so message 3 can interrupt this loop once it has shown
                    // the ad.
                    waitHandler.thread = thread;
                    int iterations = 100;
                    while (iterations > 0) {
                        waitHandler.sendEmptyMessage(3);
                        // After message 3 interrupts this thread, either this flag check or the
                        // interrupted sleep ends the loop.
                        if (thread.isInterrupted()) {
                            return;
                        } else if (interstitialDismissed) {
                            return;
                        } else {
                            try {
                                Thread.sleep(100);
                                iterations--;
                            } catch (InterruptedException ignored) {
                                return;
                            }
                        }
                    }
                    // Reached only when all 100 checks pass with no loaded ad and no load failure.
                    waitHandler.sendEmptyMessage(4);
                }
            }).start();
        }
    }

    /**
     * With consent null, starts the waiter thread so this method reruns through message 1 once
     * consent is set. Otherwise it reruns the consent check if none has produced a choice, reloads
     * or creates the banner when canShowPersonalizedAds is false, and in the remaining case starts
     * a fresh consent check, which calls back here.
     */
    void loadBanner() {
        if (consent == null) {
            if (handler == null) {
                handler = new AdHandler(this);
            }
            // The catch covers a controller built after consent was set, whose waiterThread is
            // still null; a new waiter and thread are made and started.
            try {
                if (!waiterThread.isAlive()) {
                    waiterThread.start();
                }
            } catch (NullPointerException ignored) {
                waiter = new PublisherIdWaiter();
                waiterThread = new Thread(waiter);
                waiterThread.start();
            }
        } else {
            if (ConsentManager.consentObtained == false) {
                consentManager = new ConsentManager(this.context, this.contentView, this);
            } else if (ConsentManager.canShowPersonalizedAds(context) == false) {
                // An AdView already found under bannerId is reloaded, so repeated calls do not add
                // more banners to the container.
                if (adContainer.findViewById(bannerId) != null) {
                    ((AdView) adContainer.findViewById(bannerId)).loadAd(createAdRequest());
                } else {
                    AdView adView = new AdView(context);
                    adView.setAdSize(AdSize.BANNER);
                    if (bannerId != 0) {
                        adView.setId(bannerId);
                    }
                    adView.setAdUnitId(context.getResources().getString(R.string.admob_banner));
                    adContainer.addView(adView);
                    adView.loadAd(createAdRequest());
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            bannerLoaded = true;
                        }
                    });
                }
            } else {
                consentManager = new ConsentManager(this.context, this.contentView, this);
            }
        }
    }

    /**
     * Polls every 100 ms until getConsent returns a value, then posts message 1 so loadBanner
     * reruns on the handler's thread. It reads handler when it starts, so loadBanner has to create
     * the handler before starting this thread, which it does.
     */
    final class PublisherIdWaiter implements Runnable {

        @Override
        public void run() {
            Thread thread = Thread.currentThread();
            AdHandler waitHandler = handler;
            while (!thread.isInterrupted()) {
                try {
                    Thread.sleep(100);
                    if (getConsent() == null) {
                        continue;
                    }
                    waitHandler.sendEmptyMessage(1);
                    return;
                } catch (InterruptedException ignored) {
                    // An interrupt during the sleep ends the wait without posting.
                    return;
                }
            }
        }
    }

    /**
     * Runs the deferred steps on its own looper: 1 reloads the banner, 2 loads the interstitial, 3
     * checks whether the awaited interstitial is ready, and 4 handles the launchAfterAd timeout.
     */
    static final class AdHandler extends Handler {
        AdController adController;
        Thread thread;

        AdHandler(AdController adController) {
            this.adController = adController;
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                adController.loadBanner();
            }
            if (message.what == 3) {
                // Until the ad loads each message 3 does nothing; the return below skips clearing
                // the handler field, since message 3 arrives every 100 ms while the wait runs.
                if (adController.interstitialAd.isLoaded()) {
                    // Interrupting the polling thread makes it return at its next check or sleep.
                    thread.interrupt();
                    if (ConsentManager.canShowPersonalizedAds(adController.context) == false) {
                        adController.interstitialAd.show();
                    } else {
                        adController.startPendingActivity();
                    }
                }
                return;
            }
            if (message.what == 4) {
                // Without consent no request can be built yet; the waiting load posts message 2
                // once consent arrives.
                if (consent != null) {
                    adController.showInterstitial();
                }
                // The intent starts even after a timeout, so the user is not left on a hidden
                // screen.
                adController.startPendingActivity();
            }
            if (message.what == 2) {
                adController.loadInterstitial();
            }
            // Clearing the handler makes the next waiting path create a new one; threads already
            // waiting keep the handler they started with.
            adController.handler = null;
        }
    }
}
