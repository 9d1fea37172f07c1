// Stand-in for the Android support library's android.support.v7.widget.DefaultItemAnimator: the
// RecyclerView's default animator (changes show at once, without animation).
package android.support.v7.widget;

public class DefaultItemAnimator extends SimpleItemAnimator {
}
