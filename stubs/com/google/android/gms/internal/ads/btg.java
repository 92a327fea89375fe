// Stand-in for the ads SDK's settings: the one instance, its lock and its service.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class btg {

    public static final Object a = new Object();
    private static btg instance;

    /** The SDK service, null until initialized. */
    public bsh b;
    /** Whether the service told that its setup is done. */
    public boolean initialized;

    public static btg a() {
        synchronized (a) {
            if (instance == null) {
                instance = new btg();
            }
            return instance;
        }
    }

    /** Called when the service's setup is done. */
    public void a(Context context) {
        initialized = true;
    }
}
