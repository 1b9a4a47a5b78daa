// Stand-in for Firebase's realtime database, which the registry does not serve: an in-process tree
// of values. Writes notify the listeners of the written path, its parents and its children on the
// main thread, as the real client does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    final TreeMap<String, Object> root = new TreeMap<>();
    final List<Query.Registration> registrations = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private long lastPushTime, pushCount;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** Keys that sort in the order they were made. */
    synchronized String pushKey() {
        long now = System.currentTimeMillis();
        pushCount = now == lastPushTime ? pushCount + 1 : 0;
        lastPushTime = now;
        return String.format("-%013d%05d", now, pushCount);
    }

    void post(Runnable runnable) {
        main.post(runnable);
    }

    /** The value at a path: a String, Number, Boolean, a map of children, or null. */
    synchronized Object read(String path) {
        Object node = root;
        for (String key : segments(path)) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    synchronized void write(String path, Object value) {
        String[] keys = segments(path);
        TreeMap<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = node.get(keys[i]);
            if (!(next instanceof TreeMap)) {
                next = new TreeMap<String, Object>();
                node.put(keys[i], next);
            }
            node = (TreeMap<String, Object>) next;
        }
        Object stored = copy(value);
        if (stored == null) node.remove(keys[keys.length - 1]);
        else node.put(keys[keys.length - 1], stored);
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        TreeMap<String, Object> children = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = copy(entry.getValue());
            if (child != null) children.put(String.valueOf(entry.getKey()), child);
        }
        return children.isEmpty() ? null : children;
    }

    static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }
}
