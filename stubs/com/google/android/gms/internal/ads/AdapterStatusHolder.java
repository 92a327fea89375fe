// Stand-in for the ads SDK's adapter status holder.
package com.google.android.gms.internal.ads;

public final class AdapterStatusHolder {
}
