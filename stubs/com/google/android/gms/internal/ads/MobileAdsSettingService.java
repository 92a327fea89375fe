// Stand-in for the ads SDK's service; no network.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;

public class MobileAdsSettingService {

    boolean started;

    /** Starts the service. */
    public void initialize() throws RemoteException {
        started = true;
    }

    /** Takes the adapter status holder; the stand-in has no adapters to report. */
    public void setAdapterStatusHolder(AdapterStatusHolder status) throws RemoteException {
    }

    /** Sets up the publisher's app and runs the wrapped Runnable when done. */
    public void initializeApp(String publisherId, ObjectWrapper callback) throws RemoteException {
        if (!started) {
            throw new RemoteException("The service is not started.");
        }
        ((Runnable) callback.object).run();
    }
}
