// Stand-in for Play services' object wrapper: wraps and unwraps an object as an o.
package com.google.android.gms.a;

public final class r implements o {

    private final Object wrapped;

    private r(Object wrapped) {
        this.wrapped = wrapped;
    }

    public static o a(Object object) {
        return new r(object);
    }

    public static Object a(o wrapper) {
        return ((r) wrapper).wrapped;
    }
}
