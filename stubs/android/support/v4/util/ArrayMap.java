// Stand-in for the Android support library's android.support.v4.util.ArrayMap: a Map (the platform
// ArrayMap is final, so this one is a HashMap).
package android.support.v4.util;

import java.util.HashMap;

public class ArrayMap<K, V> extends HashMap<K, V> {
}
