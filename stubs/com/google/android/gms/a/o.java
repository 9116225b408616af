// Stand-in for Play services' wrapped object handed across its remote calls.
package com.google.android.gms.a;

public interface o {
}
