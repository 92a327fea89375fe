// Stand-in for the ads SDK's request builder state: test devices and adapters' extras.
package com.google.android.gms.internal.ads;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdapter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class RequestParamsBuilder {

    final Set<String> testDevices = new HashSet<String>();
    final Map<Class<? extends MediationAdapter>, Bundle> extras =
            new HashMap<Class<? extends MediationAdapter>, Bundle>();

    /** Adds a test device. */
    public void addTestDevice(String deviceId) {
        testDevices.add(deviceId);
    }

    /** Drops a test device. */
    public void removeTestDevice(String deviceId) {
        testDevices.remove(deviceId);
    }

    /** Keeps an adapter's extras. */
    public void addNetworkExtras(Class<? extends MediationAdapter> adapter, Bundle bundle) {
        extras.put(adapter, bundle);
    }
}
