// Stand-in for Play services' deferred lifecycle action: inflate.
package com.google.android.gms.a;

import android.app.Activity;
import android.os.Bundle;

class d implements j {

    final b a;
    final Activity activity;
    final Bundle options;
    final Bundle savedState;

    d(b owner, Activity activity, Bundle options, Bundle savedState) {
        this.a = owner;
        this.activity = activity;
        this.options = options;
        this.savedState = savedState;
    }

    @Override
    public int a() {
        return 0;
    }

    @Override
    public void a(a_2 delegate) {
        delegate.a(activity, options, savedState);
    }
}
