// Stand-in for the Android support library's android.support.v4.app.FragmentTransaction: a list of
// add/replace/attach/detach operations that its FragmentManager runs when committed.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    static final int OP_ADD = 1;
    static final int OP_REPLACE = 2;
    static final int OP_DETACH = 3;
    static final int OP_ATTACH = 4;

    static final class Op {
        final int cmd;
        final int containerId;
        final Fragment fragment;
        final String tag;

        Op(int cmd, int containerId, Fragment fragment, String tag) {
            this.cmd = cmd;
            this.containerId = containerId;
            this.fragment = fragment;
            this.tag = tag;
        }
    }

    private final FragmentManager manager;
    final List<Op> ops = new ArrayList<>();
    private boolean committed;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        ops.add(new Op(OP_ADD, 0, fragment, tag));
        return this;
    }

    FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        ops.add(new Op(OP_ADD, containerViewId, fragment, tag));
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        ops.add(new Op(OP_REPLACE, containerViewId, fragment, null));
        return this;
    }

    FragmentTransaction attach(Fragment fragment) {
        ops.add(new Op(OP_ATTACH, 0, fragment, null));
        return this;
    }

    FragmentTransaction detach(Fragment fragment) {
        ops.add(new Op(OP_DETACH, 0, fragment, null));
        return this;
    }

    public int commit() {
        return commitAllowingStateLoss();
    }

    public int commitAllowingStateLoss() {
        markCommitted();
        manager.enqueue(this);
        return -1;
    }

    void commitNowAllowingStateLoss() {
        markCommitted();
        manager.execute(this);
    }

    private void markCommitted() {
        if (committed) {
            throw new IllegalStateException("commit already called");
        }
        committed = true;
    }
}
