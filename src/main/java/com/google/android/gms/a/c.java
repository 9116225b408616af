/*
 * Installs the delegate into its owner b, runs every queued action on it in order, then clears the
 * queue and the pending saved state.
 */
package com.google.android.gms.a;

import java.util.Iterator;

class c implements s {

  final b a;

  c(b owner) {
    this.a = owner;
  }

  @Override
  public void a(a_2 delegate) {
    this.a.a = delegate;
    Iterator iterator = this.a.c.iterator();

    while(iterator.hasNext()) {
      j action = (j)iterator.next();
      action.a(this.a.a);
    }

    this.a.c.clear();
    this.a.b = null;
  }
}
