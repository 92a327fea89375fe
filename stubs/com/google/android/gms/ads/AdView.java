// Stand-in for the ads SDK's banner view: no network; a load succeeds, and its listener hears of
// it on the main thread after the call returns. A loaded banner shows a plain grey strip.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;
    /** The request of the last load. */
    public AdRequest request;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad for the request. */
    public void loadAd(AdRequest adRequest) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before a load.");
        }
        request = adRequest;
        // Every load succeeds here; the SDK may call onAdFailedToLoad instead.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                float density = getResources().getDisplayMetrics().density;
                setMinimumHeight((int) (adSize.height * density));
                setBackgroundColor(0xFFBDBDBD);
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }
}
