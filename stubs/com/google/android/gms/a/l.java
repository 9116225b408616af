// Stand-in for Play services' fragment wrapper interface, implemented by com.google.android.gms.a.v.
package com.google.android.gms.a;

import android.content.Intent;
import android.os.Bundle;

public interface l {

    o a();

    void a(Intent intent);

    void a(Intent intent, int requestCode);

    void a(o wrappedView);

    void a(boolean hasMenu);

    Bundle b();

    void b(o wrappedView);

    void b(boolean menuVisible);

    int c();

    void c(boolean retain);

    l d();

    void d(boolean isVisibleToUser);

    o e();

    boolean f();

    String g();

    l h();

    int i();

    boolean j();

    o k();

    boolean l();

    boolean m();

    boolean n();

    boolean o();

    boolean p();

    boolean q();

    boolean r();
}
