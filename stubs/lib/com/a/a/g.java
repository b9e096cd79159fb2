// Stand-in for the app's key-value store library, under the short name the app calls (com.a.a.g).
// It keeps the values in memory for the life of the process; the sign-in before the live game
// screen (here the start, or a test) puts the session in with put.
package com.a.a;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class g {

    private static final Map<String, Object> values = Collections.synchronizedMap(new HashMap<>());

    private g() {
    }

    public static void put(String key, Object value) {
        values.put(key, value);
    }

    /** The stored value, or null. */
    public static Object a(String key) {
        return values.get(key);
    }

    /** The stored value, or defaultValue when there is none. */
    public static Object b(String key, Object defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : value;
    }
}
