// Stand-in for the ads SDK's ad size.
package com.google.android.gms.ads;

public final class d_2 {

    /** The standard banner, 50 dp high. */
    public static final d_2 a = new d_2(50);

    final int height;

    d_2(int height) {
        this.height = height;
    }
}
