// Stand-in for the ads SDK's settings: the one instance, its lock and its service.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class btg {

    public static final Object a = new Object();
    private static btg instance;

    /** The SDK service, null until initialized. */
    public bsh b;

    public static btg a() {
        synchronized (a) {
            if (instance == null) {
                instance = new btg();
            }
            return instance;
        }
    }

    /** Called when the service's setup is done; the stand-in has nothing more to set up. */
    public void a(Context context) {
    }
}
