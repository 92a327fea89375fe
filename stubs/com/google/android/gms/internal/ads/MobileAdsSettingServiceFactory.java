// Stand-in for the ads SDK's service factory.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class MobileAdsSettingServiceFactory {

    public MobileAdsSettingServiceFactory(AdsClient client, Context context) {
    }

    /** Gives the SDK service. */
    public MobileAdsSettingService create(Context context, boolean remote) {
        return new MobileAdsSettingService();
    }
}
