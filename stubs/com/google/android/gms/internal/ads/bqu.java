// Stand-in for the ads SDK's service factory.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class bqu {

    public bqu(bqx client, Context context) {
    }

    /** Gives the SDK service. */
    public bsh a(Context context, boolean remote) {
        return new bsh();
    }
}
