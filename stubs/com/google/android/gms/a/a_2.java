// Stand-in for Play services' lifecycle delegate, driven by com.google.android.gms.a.b.
package com.google.android.gms.a;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface a_2 {

    void a(Activity activity, Bundle options, Bundle savedState);

    void a(Bundle savedState);

    View a(LayoutInflater inflater, ViewGroup container, Bundle savedState);

    void a();

    void b();

    void c();

    void d();

    void e();

    void f();

    void g();

    void b(Bundle outState);
}
