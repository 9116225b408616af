// Stand-in for Google Maps' marker click listener.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;

public interface i {

    boolean a(Marker marker);
}
