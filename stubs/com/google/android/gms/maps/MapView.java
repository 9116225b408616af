// Stand-in for Google Maps' MapView: a plain view that makes its map when its onCreate is forwarded.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    GoogleMap map;

    public MapView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    /** <p>Null until onCreate has been forwarded.</p> */
    public GoogleMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        map = new GoogleMap();
    }

    // No renderer here to start, stop or release.
    public void onResume() { }

    public void onPause() { }

    public void onDestroy() { }
}
