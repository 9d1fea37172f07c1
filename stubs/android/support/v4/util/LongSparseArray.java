// Stand-in for the Android support library's android.support.v4.util.LongSparseArray: the platform
// LongSparseArray (get, put, delete).
package android.support.v4.util;

public class LongSparseArray<E> extends android.util.LongSparseArray<E> {
}
