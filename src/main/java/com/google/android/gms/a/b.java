/*
 * Defers lifecycle calls to a delegate of type a_2 that may not exist yet. Until it exists, calls
 * that carry state are wrapped as j actions and queued in c, any saved-state Bundle is merged into
 * b, and the subclass is asked through a(s) to create the delegate. The callback d_2 then installs
 * the delegate, replays the queue in order and clears the pending state. Teardown calls forward to
 * an existing delegate, or else trim the queue by a threshold. If view creation finds no delegate,
 * b(FrameLayout) fills the layout with a message and an optional button.
 */
package com.google.android.gms.a;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;

public abstract class b {

  /**
   * Callback handed to the subclass on every deferred call; its implementation sets a, runs and
   * clears c, and nulls b.
   */
  private final s d_2 = new c(this);
  a_2 a;
  Bundle b;
  LinkedList c;

  // Drops queued actions whose state is at or above the given one
  private void a(int minimumState) {
    while(!this.c.isEmpty() && ((j)this.c.getLast()).a() >= minimumState) {
      this.c.removeLast();
    }

  }

  // Runs the action now if the delegate exists, otherwise queues it and requests creation
  private void a(Bundle savedState, j action) {
    if(this.a != null) {
      action.a(this.a);
    } else {
      if(this.c == null) {
        this.c = new LinkedList();
      }

      // Queued in insertion order so replay matches call order.
      this.c.add(action);
      if(savedState != null) {
        // The first saved state is cloned so later changes to the caller's bundle do not leak in;
        // later ones are merged with putAll, so duplicate keys take the newest value.
        if(this.b == null) {
          this.b = (Bundle)savedState.clone();
        } else {
          this.b.putAll(savedState);
        }
      }

      // Creation is requested again for every queued action, not just the first.
      this.a(this.d_2);
    }

  }

  /**
   * Orientation 1 is vertical and -2 is wrap_content; the button appears only when f.b returns
   * text, and its clicks go to g with the same context and availability code.
   */
  public static void b(FrameLayout layout) {
    Context context = layout.getContext();
    int availability = com.google.android.gms.common.f.a(context);
    String message = com.google.android.gms.common.f.a(context, availability);
    String buttonText = com.google.android.gms.common.f.b(context, availability);
    LinearLayout container = new LinearLayout(layout.getContext());
    container.setOrientation(1);
    container.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
    layout.addView(container);
    TextView messageView = new TextView(layout.getContext());
    messageView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
    messageView.setText(message);
    container.addView(messageView);
    if(buttonText != null) {
      Button button = new Button(context);
      button.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
      button.setText(buttonText);
      container.addView(button);
      button.setOnClickListener(new g(context, availability));
    }

  }

  public View a(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
    FrameLayout layout = new FrameLayout(inflater.getContext());
    this.a(savedState, new f(this, layout, inflater, container, savedState));
    // a(...) may have installed the delegate synchronously, in which case the queued f action
    // already ran and no fallback is added.
    if(this.a == null) {
      this.a(layout);
    }

    return layout;
  }

  public a_2 a() {
    return this.a;
  }

  protected abstract void a(s callback);

  public void a(Activity activity, Bundle options, Bundle savedState) {
    this.a(savedState, new d(this, activity, options, savedState));
  }

  public void a(Bundle savedState) {
    this.a(savedState, new e(this, savedState));
  }

  protected void a(FrameLayout layout) {
    b(layout);
  }

  public void b() {
    this.a(null, new h(this));
  }

  public void b(Bundle outState) {
    // Without a delegate, pending saved state is copied out so it survives until the delegate is
    // created.
    if(this.a != null) {
      this.a.b(outState);
    } else if(this.b != null) {
      outState.putAll(this.b);
    }

  }

  public void c() {
    this.a(null, new i(this));
  }

  public void d() {
    // d, e, f and g forward when possible, otherwise dropping queued actions at or above
    // thresholds 5, 4, 2 and 1 respectively.
    if(this.a != null) {
      this.a.c();
    } else {
      this.a(5);
    }

  }

  public void e() {
    if(this.a != null) {
      this.a.d();
    } else {
      this.a(4);
    }

  }

  public void f() {
    if(this.a != null) {
      this.a.e();
    } else {
      this.a(2);
    }

  }

  public void g() {
    if(this.a != null) {
      this.a.f();
    } else {
      this.a(1);
    }

  }

  public void h() {
    // Nothing is queued or trimmed here without a delegate.
    if(this.a != null) {
      this.a.g();
    }

  }
}
