// Stand-in for the ads SDK's measurement setup.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class MeasurementSetup {

    public static void initialize(Context context, String publisherId, Bundle settings) {
        Log.i("Ads", "Measurement for " + publisherId + ": " + settings.getBoolean("measurementEnabled"));
    }
}
