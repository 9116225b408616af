// Stand-in for the support library's Fragment: a support-typed view of a framework android.app.Fragment.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

public class Fragment {

    final android.app.Fragment fragment;

    /**
     * Unlike the library's Fragment, which subclasses extend and which keeps its own state, this
     * stub only forwards calls to the framework fragment it wraps.
     */
    public Fragment(android.app.Fragment fragment) {
        this.fragment = fragment;
    }

    static Fragment wrap(android.app.Fragment fragment) {
        return fragment == null ? null : new Fragment(fragment);
    }

    public Activity getActivity() { return fragment.getActivity(); }
    public void startActivity(Intent intent) { fragment.startActivity(intent); }
    public void startActivityForResult(Intent intent, int requestCode) { fragment.startActivityForResult(intent, requestCode); }
    public void registerForContextMenu(View view) { fragment.registerForContextMenu(view); }
    public void unregisterForContextMenu(View view) { fragment.unregisterForContextMenu(view); }
    public void setHasOptionsMenu(boolean hasMenu) { fragment.setHasOptionsMenu(hasMenu); }
    public void setMenuVisibility(boolean menuVisible) { fragment.setMenuVisibility(menuVisible); }
    public void setRetainInstance(boolean retain) { fragment.setRetainInstance(retain); }
    public void setUserVisibleHint(boolean isVisibleToUser) { fragment.setUserVisibleHint(isVisibleToUser); }
    public Bundle getArguments() { return fragment.getArguments(); }
    public int getId() { return fragment.getId(); }
    /**
     * Each call builds a new wrapper, unlike the library, which returns the same parent instance.
     */
    public Fragment getParentFragment() { return wrap(fragment.getParentFragment()); }
    public Fragment getTargetFragment() { return wrap(fragment.getTargetFragment()); }
    public int getTargetRequestCode() { return fragment.getTargetRequestCode(); }
    public Resources getResources() { return fragment.getResources(); }
    public boolean getRetainInstance() { return fragment.getRetainInstance(); }
    public String getTag() { return fragment.getTag(); }
    public boolean getUserVisibleHint() { return fragment.getUserVisibleHint(); }
    public View getView() { return fragment.getView(); }
    public boolean isAdded() { return fragment.isAdded(); }
    public boolean isDetached() { return fragment.isDetached(); }
    public boolean isHidden() { return fragment.isHidden(); }
    public boolean isInLayout() { return fragment.isInLayout(); }
    public boolean isRemoving() { return fragment.isRemoving(); }
    public boolean isResumed() { return fragment.isResumed(); }
    public boolean isVisible() { return fragment.isVisible(); }
}
