// Stand-in for Gson's TypeToken under the short name the app calls (com.google.gson.c.a):
// `new a<T>() {}.b()` gives T's Type, read from the anonymous subclass.
package com.google.gson.c;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class a<T> {

    private final Type type;

    protected a() {
        // A raw subclass fails here with a cast error, while Gson's TypeToken throws its own
        // missing type parameter error.
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    /** getType */
    public final Type b() {
        return type;
    }
}
