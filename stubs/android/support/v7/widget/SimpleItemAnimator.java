// Stand-in for the Android support library's android.support.v7.widget.SimpleItemAnimator: holds the
// change-animation switch (the stand-in RecyclerView rebinds without animating).
package android.support.v7.widget;

public abstract class SimpleItemAnimator extends RecyclerView.ItemAnimator {
    boolean supportsChangeAnimations = true;

    public void setSupportsChangeAnimations(boolean supportsChangeAnimations) {
        this.supportsChangeAnimations = supportsChangeAnimations;
    }
}
