// Stand-in for the ads SDK's object wrapper, which hands an object to the SDK service.
package com.google.android.gms.a;

public final class b {

    public final Object object;

    private b(Object object) {
        this.object = object;
    }

    public static b a(Object object) {
        return new b(object);
    }
}
