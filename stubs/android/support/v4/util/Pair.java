// Stand-in for the Android support library's android.support.v4.util.Pair: the platform Pair.
package android.support.v4.util;

public class Pair<F, S> extends android.util.Pair<F, S> {
    public Pair(F first, S second) {
        super(first, second);
    }
}
