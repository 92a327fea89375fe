// Stand-in for the ads SDK's ad size.
package com.google.android.gms.ads;

public final class AdSize {

    /** The standard banner, 50 dp high. */
    public static final AdSize BANNER = new AdSize(50);

    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
