// Stand-in for Play services' deferred lifecycle action: create the view.
package com.google.android.gms.a;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

class f implements j {

    final b a;
    final FrameLayout layout;
    final LayoutInflater inflater;
    final ViewGroup container;
    final Bundle savedState;

    f(b owner, FrameLayout layout, LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        this.a = owner;
        this.layout = layout;
        this.inflater = inflater;
        this.container = container;
        this.savedState = savedState;
    }

    @Override
    public int a() {
        return 2;
    }

    @Override
    public void a(a_2 delegate) {
        layout.removeAllViews();
        layout.addView(delegate.a(inflater, container, savedState));
    }
}
