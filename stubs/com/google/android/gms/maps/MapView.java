// Stand-in for Google Maps' MapView: a plain view that holds its map.
package com.google.android.gms.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    final GoogleMap map = new GoogleMap();

    public MapView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public GoogleMap getMap() {
        return map;
    }
}
