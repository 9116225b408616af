// Stand-in for Play services' deferred lifecycle action: resume.
package com.google.android.gms.a;

class i implements j {

    final b a;

    i(b owner) {
        this.a = owner;
    }

    @Override
    public int a() {
        return 5;
    }

    @Override
    public void a(a_2 delegate) {
        delegate.b();
    }
}
