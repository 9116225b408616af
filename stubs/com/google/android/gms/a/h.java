// Stand-in for Play services' deferred lifecycle action: start.
package com.google.android.gms.a;

class h implements j {

    final b a;

    h(b owner) {
        this.a = owner;
    }

    @Override
    public int a() {
        return 4;
    }

    @Override
    public void a(a_2 delegate) {
        delegate.a();
    }
}
