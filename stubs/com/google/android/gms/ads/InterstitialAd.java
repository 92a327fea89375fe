// Stand-in for the ads SDK's interstitial ad: no network; a load succeeds after the call returns,
// and a shown ad closes again after the call returns, each told to its listener on the main
// thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private boolean loaded;
    private AdListener listener;
    /** The request of the last load. */
    public AdRequest request;
    /** How often an ad was shown. */
    public int shown;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** The ad unit id, null until set. */
    public String getAdUnitId() {
        return adUnitId;
    }

    /** Loads an ad for the request. */
    public void loadAd(AdRequest adRequest) {
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set before a load.");
        }
        request = adRequest;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Whether an ad is loaded and not shown yet. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad; it closes again at once. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        shown++;
        // Only onAdClosed is told here; the SDK also calls onAdOpened when an ad is shown.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }
}
