// Stand-in for the ads SDK's built request state.
package com.google.android.gms.internal.ads;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class RequestParams {

    public final Set<String> testDevices;
    private final Map<Class<? extends MediationAdapter>, Bundle> extras;

    public RequestParams(RequestParamsBuilder builder) {
        testDevices = Collections.unmodifiableSet(new HashSet<String>(builder.testDevices));
        extras = new HashMap<Class<? extends MediationAdapter>, Bundle>(builder.extras);
    }

    /** The extras given for an adapter, or null. */
    public Bundle getNetworkExtras(Class<? extends MediationAdapter> adapter) {
        return extras.get(adapter);
    }
}
