// Stand-in for the ads SDK's interstitial ad: no network; a load succeeds after the call returns,
// and a shown ad closes again after the call returns, each told to its listener on the main
// thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class h {

    public final Ad a = new Ad();

    public h(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
        a.b = adUnitId;
    }

    /** Loads an ad for the request. */
    public void a(AdRequest adRequest) {
        if (a.b == null) {
            throw new IllegalStateException("The ad unit ID must be set before a load.");
        }
        a.request = adRequest;
        a.handler.post(new Runnable() {
            @Override
            public void run() {
                a.loaded = true;
                if (a.listener != null) {
                    a.listener.a();
                }
            }
        });
    }

    /** Sets the listener. */
    public void a(a_2 listener) {
        a.listener = listener;
    }

    /** The interstitial's state. */
    public static final class Ad {
        /** The ad unit id, null until set. */
        public String b;
        /** The request of the last load. */
        public AdRequest request;
        /** How often an ad was shown. */
        public int shown;
        boolean loaded;
        a_2 listener;
        final Handler handler = new Handler(Looper.getMainLooper());

        /** Whether an ad is loaded and not shown yet. */
        public boolean a() {
            return loaded;
        }

        /** Shows the loaded ad; it closes again at once. */
        public void c() {
            if (!loaded) {
                return;
            }
            loaded = false;
            shown++;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.c();
                    }
                }
            });
        }
    }
}
