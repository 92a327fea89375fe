// Stand-in for the ads SDK's client.
package com.google.android.gms.internal.ads;

public final class bqx {

    private static final bqx instance = new bqx();

    public static bqx b() {
        return instance;
    }
}
