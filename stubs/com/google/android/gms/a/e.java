// Stand-in for Play services' deferred lifecycle action: create.
package com.google.android.gms.a;

import android.os.Bundle;

class e implements j {

    final b a;
    final Bundle savedState;

    e(b owner, Bundle savedState) {
        this.a = owner;
        this.savedState = savedState;
    }

    @Override
    public int a() {
        return 1;
    }

    @Override
    public void a(a_2 delegate) {
        delegate.a(savedState);
    }
}
