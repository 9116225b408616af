/*
 * Callback that receives the delegate; b hands one to its subclass.
 */
package com.google.android.gms.a;

public interface s {

  void a(a_2 delegate);
}
