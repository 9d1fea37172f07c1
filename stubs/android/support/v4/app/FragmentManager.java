// Stand-in for the Android support library's android.support.v4.app.FragmentManager: keeps the
// fragments of a FragmentActivity (or of a parent fragment), runs committed transactions on the main
// looper (or at the host's next lifecycle step) and moves every fragment to the host's state.
package android.support.v4.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    final FragmentActivity host;
    final Fragment parent;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<FragmentTransaction> pending = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable execPending = new Runnable() {
        @Override
        public void run() {
            execPendingActions();
        }
    };
    private int state = Fragment.INITIALIZING;

    FragmentManager(FragmentActivity host, Fragment parent) {
        this.host = host;
        this.parent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag != null) {
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (tag.equals(fragment.tag)) {
                    return fragment;
                }
            }
        }
        return null;
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(fragments);
    }

    void enqueue(FragmentTransaction transaction) {
        pending.add(transaction);
        handler.removeCallbacks(execPending);
        handler.post(execPending);
    }

    void execPendingActions() {
        while (!pending.isEmpty()) {
            execute(pending.remove(0));
        }
    }

    void execute(FragmentTransaction transaction) {
        for (FragmentTransaction.Op op : transaction.ops) {
            Fragment fragment = op.fragment;
            switch (op.cmd) {
                case FragmentTransaction.OP_REPLACE:
                    for (Fragment old : new ArrayList<>(fragments)) {
                        if (old.containerId == op.containerId && old != fragment) {
                            old.moveToState(Fragment.INITIALIZING);
                            fragments.remove(old);
                        }
                    }
                    // fall through: the new fragment is added in the container
                case FragmentTransaction.OP_ADD:
                    if (fragments.contains(fragment)) {
                        throw new IllegalStateException("Fragment already added: " + fragment);
                    }
                    fragment.fragmentManager = this;
                    fragment.containerId = op.containerId;
                    if (op.tag != null) {
                        fragment.tag = op.tag;
                    }
                    fragment.detached = false;
                    fragments.add(fragment);
                    fragment.moveToState(state);
                    break;
                case FragmentTransaction.OP_DETACH:
                    fragment.detached = true;
                    fragment.moveToState(Math.min(state, Fragment.CREATED));
                    break;
                case FragmentTransaction.OP_ATTACH:
                    fragment.detached = false;
                    fragment.moveToState(state);
                    break;
                default:
                    break;
            }
        }
    }

    ViewGroup findContainer(int containerId) {
        View root = null;
        if (parent != null) {
            root = parent.getView();
        } else if (host != null) {
            root = host.getWindow().getDecorView();
        }
        View container = root == null ? null : root.findViewById(containerId);
        if (container == null) {
            throw new IllegalArgumentException("No view found for id 0x"
                    + Integer.toHexString(containerId) + " for fragment");
        }
        return (ViewGroup) container;
    }

    /** Runs what is committed, then moves every fragment to the host's new state. */
    void dispatch(int newState) {
        execPendingActions();
        state = newState;
        for (Fragment fragment : new ArrayList<>(fragments)) {
            fragment.moveToState(newState);
        }
        if (newState == Fragment.INITIALIZING) {
            fragments.clear();
            handler.removeCallbacks(execPending);
        }
    }

    void dispatchLowMemory() {
        for (Fragment fragment : new ArrayList<>(fragments)) {
            if (fragment.state > Fragment.INITIALIZING) {
                fragment.onLowMemory();
                if (fragment.childFragmentManager != null) {
                    fragment.childFragmentManager.dispatchLowMemory();
                }
            }
        }
    }
}
