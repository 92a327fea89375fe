// Stand-in for the ads SDK's ad listener: a(), the ad loaded; a(int), it failed; c(), it closed.
package com.google.android.gms.ads;

public abstract class a_2 {

    public void a() {
    }

    public void a(int errorCode) {
    }

    public void c() {
    }
}
