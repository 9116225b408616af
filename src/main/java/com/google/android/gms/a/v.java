/*
 * Wraps a support-library Fragment so each l/m method forwards directly to the matching Fragment
 * call. Returned activity, resources and view are passed through r.a, and incoming o arguments are
 * passed through r.a and cast to View for context-menu registration. Parent and target fragments
 * are wrapped by the same static factory, so a missing one comes back as null.
 */
package com.google.android.gms.a;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public final class v extends m {

  private Fragment a;

  /**
   * Private so instances come only from the factory.
   */
  private v(Fragment fragment) {
    this.a = fragment;
  }

  /**
   * Returns null for a null fragment, which lets d() and h() report an absent parent or target.
   */
  public static v a(Fragment fragment) {
    v result;
    if(fragment != null) {
      result = new v(fragment);
    } else {
      result = null;
    }

    return result;
  }

  @Override
  public o a() {
    return r.a(this.a.getActivity());
  }

  @Override
  public void a(Intent intent) {
    this.a.startActivity(intent);
  }

  @Override
  public void a(Intent intent, int requestCode) {
    this.a.startActivityForResult(intent, requestCode);
  }

  @Override
  public void a(o wrappedView) {
    // The cast throws ClassCastException if r.a does not yield a View.
    View view = (View)r.a(wrappedView);
    this.a.registerForContextMenu(view);
  }

  @Override
  public void a(boolean hasMenu) {
    this.a.setHasOptionsMenu(hasMenu);
  }

  @Override
  public Bundle b() {
    return this.a.getArguments();
  }

  @Override
  public void b(o wrappedView) {
    // Must receive a view previously registered through a(o) to have any effect on the fragment's
    // menu.
    View view = (View)r.a(wrappedView);
    this.a.unregisterForContextMenu(view);
  }

  @Override
  public void b(boolean menuVisible) {
    this.a.setMenuVisibility(menuVisible);
  }

  @Override
  public int c() {
    return this.a.getId();
  }

  @Override
  public void c(boolean retain) {
    this.a.setRetainInstance(retain);
  }

  @Override
  public l d() {
    // The result is an l because the factory returns v.
    return a(this.a.getParentFragment());
  }

  @Override
  public void d(boolean isVisibleToUser) {
    this.a.setUserVisibleHint(isVisibleToUser);
  }

  @Override
  public o e() {
    return r.a(this.a.getResources());
  }

  @Override
  public boolean f() {
    return this.a.getRetainInstance();
  }

  @Override
  public String g() {
    return this.a.getTag();
  }

  @Override
  public l h() {
    return a(this.a.getTargetFragment());
  }

  @Override
  public int i() {
    return this.a.getTargetRequestCode();
  }

  @Override
  public boolean j() {
    return this.a.getUserVisibleHint();
  }

  @Override
  public o k() {
    return r.a(this.a.getView());
  }

  @Override
  public boolean l() {
    return this.a.isAdded();
  }

  @Override
  public boolean m() {
    return this.a.isDetached();
  }

  @Override
  public boolean n() {
    return this.a.isHidden();
  }

  @Override
  public boolean o() {
    return this.a.isInLayout();
  }

  @Override
  public boolean p() {
    return this.a.isRemoving();
  }

  @Override
  public boolean q() {
    return this.a.isResumed();
  }

  @Override
  public boolean r() {
    return this.a.isVisible();
  }
}
