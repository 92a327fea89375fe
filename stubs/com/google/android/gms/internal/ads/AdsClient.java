// Stand-in for the ads SDK's client.
package com.google.android.gms.internal.ads;

public final class AdsClient {

    private static final AdsClient instance = new AdsClient();

    public static AdsClient getInstance() {
        return instance;
    }
}
