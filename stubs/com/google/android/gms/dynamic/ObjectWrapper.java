// Stand-in for the ads SDK's object wrapper, which hands an object to the SDK service.
package com.google.android.gms.dynamic;

public final class ObjectWrapper {

    public final Object object;

    private ObjectWrapper(Object object) {
        this.object = object;
    }

    public static ObjectWrapper wrap(Object object) {
        return new ObjectWrapper(object);
    }
}
