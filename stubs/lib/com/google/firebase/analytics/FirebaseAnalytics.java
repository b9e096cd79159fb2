// Stand-in for Firebase Analytics: each event is kept in events and written to the log; nothing
// leaves the machine.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    public final List<Pair<String, Bundle>> events = new CopyOnWriteArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Kept and logged at once here, while Firebase Analytics batches events for upload and has no
     * list to read them back.
     */
    public void logEvent(String name, Bundle params) {
        events.add(Pair.create(name, params));
        Log.i("FirebaseAnalytics", name + " " + params);
    }

    public static class Event {
        public static final String LEVEL_END = "level_end";
        public static final String LEVEL_UP = "level_up";
        public static final String VIEW_ITEM = "view_item";
    }

    public static class Param {
        public static final String CHARACTER = "character";
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String LEVEL = "level";
        public static final String LEVEL_NAME = "level_name";
        public static final String SUCCESS = "success";
    }
}
