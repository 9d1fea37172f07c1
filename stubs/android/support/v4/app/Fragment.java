// Stand-in for the Android support library's android.support.v4.app.Fragment: a fragment that a
// FragmentManager attaches to its host FragmentActivity and moves through the lifecycle (attach,
// create, createView, activityCreated, start, resume and back down to destroy, detach); its view goes
// into the container it was added to. Glide 3.7.0 extends it for its headless lifecycle fragment.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int ACTIVITY_CREATED = 2;
    static final int STARTED = 3;
    static final int RESUMED = 4;

    int state = INITIALIZING;
    FragmentManager fragmentManager;
    FragmentActivity activity;
    Fragment parentFragment;
    FragmentManager childFragmentManager;
    String tag;
    int containerId;
    boolean detached;
    private ViewGroup container;
    private View view;
    private Bundle arguments;
    private boolean userVisibleHint = true;

    public Fragment() {
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public Context getContext() {
        return activity;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public final Resources getResources() {
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        return activity.getResources();
    }

    public final FragmentManager getChildFragmentManager() {
        if (childFragmentManager == null) {
            childFragmentManager = new FragmentManager(activity, this);
            childFragmentManager.dispatch(state);
        }
        return childFragmentManager;
    }

    public final Fragment getParentFragment() {
        return parentFragment;
    }

    public View getView() {
        return view;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
    }

    public boolean getUserVisibleHint() {
        return userVisibleHint;
    }

    public void startActivity(Intent intent) {
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        activity.startActivity(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    /** Steps this fragment up or down its lifecycle until it reaches {@code target}. */
    void moveToState(int target) {
        if (detached && target > CREATED) {
            target = CREATED;
        }
        if (state == INITIALIZING && target > INITIALIZING) {
            activity = fragmentManager.host;
            parentFragment = fragmentManager.parent;
            onAttach(activity);
            onCreate(null);
            state = CREATED;
            dispatchChild();
        }
        if (state == CREATED && target > CREATED) {
            if (containerId != 0 && container == null) {
                container = fragmentManager.findContainer(containerId);
            }
            view = onCreateView(LayoutInflater.from(activity), container, null);
            if (view != null && container != null) {
                container.addView(view);
            }
            onActivityCreated(null);
            state = ACTIVITY_CREATED;
            dispatchChild();
        }
        if (state == ACTIVITY_CREATED && target > ACTIVITY_CREATED) {
            onStart();
            state = STARTED;
            dispatchChild();
        }
        if (state == STARTED && target > STARTED) {
            onResume();
            state = RESUMED;
            dispatchChild();
        }
        if (state == RESUMED && target < RESUMED) {
            state = STARTED;
            dispatchChild();
            onPause();
        }
        if (state == STARTED && target < STARTED) {
            state = ACTIVITY_CREATED;
            dispatchChild();
            onStop();
        }
        if (state == ACTIVITY_CREATED && target < ACTIVITY_CREATED) {
            state = CREATED;
            dispatchChild();
            onDestroyView();
            if (view != null && container != null) {
                container.removeView(view);
            }
            view = null;
            container = null;
        }
        if (state == CREATED && target < CREATED) {
            state = INITIALIZING;
            dispatchChild();
            onDestroy();
            onDetach();
            activity = null;
            parentFragment = null;
            childFragmentManager = null;
        }
    }

    private void dispatchChild() {
        if (childFragmentManager != null) {
            childFragmentManager.dispatch(state);
        }
    }
}
