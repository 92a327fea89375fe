// Stand-in for the ads SDK's service; no network.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

import com.google.android.gms.a.b;

public class bsh {

    boolean started;

    /** Starts the service. */
    public void a() throws RemoteException {
        started = true;
    }

    /** Takes the adapter status holder; the stand-in has no adapters to report. */
    public void a(kl status) throws RemoteException {
    }

    /** Sets up the publisher's app and runs the wrapped Runnable when done. */
    public void a(String publisherId, b callback) throws RemoteException {
        if (!started) {
            throw new RemoteException("The service is not started.");
        }
        ((Runnable) callback.object).run();
    }
}
