// Stand-in for Gson under the short name the app calls (com.google.gson.f): hands on to
// com.google.gson.Gson.
package com.google.gson;

import java.lang.reflect.Type;

public class f {

    private final Gson gson = new Gson();

    /** toJson */
    public String a(Object src) {
        return gson.toJson(src);
    }

    /** fromJson */
    public <T> T a(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
