// Stand-in for Play services' deferred lifecycle action: the state it brings the delegate to, and the call that does it.
package com.google.android.gms.a;

interface j {

    int a();

    void a(a_2 delegate);
}
