// Stand-in for the ads SDK's settings: the one instance, its lock and its service.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class MobileAdsSettingManager {

    public static final Object lock = new Object();
    private static MobileAdsSettingManager instance;

    /** The SDK service, null until initialized. */
    public MobileAdsSettingService service;

    public static MobileAdsSettingManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new MobileAdsSettingManager();
            }
            return instance;
        }
    }

    /** Called when the service's setup is done; the stand-in has nothing more to set up. */
    public void initializationDone(Context context) {
    }
}
