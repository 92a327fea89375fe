// Stand-in for the ads SDK's AdMob adapter, whose extras carry the npa flag.
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationAdapter;

public final class AdMobAdapter implements MediationAdapter {
}
