// Stand-in for Firebase's realtime database (see FirebaseDatabase): listeners on a path.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Listeners here never get onChildMoved or onCancelled, which the real client sends when children
 * reorder or a read fails.
 */
public class Query {
    final FirebaseDatabase db;
    final String path;

    Query(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(db, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        register(new Registration(path, listener, null));
        db.post(() -> listener.onDataChange(snapshot(path)));
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        register(new Registration(path, null, listener));
        Object value = db.read(path);
        if (value instanceof Map) {
            String previous = null;
            for (String key : new ArrayList<>(((Map<String, ?>) value).keySet())) {
                String before = previous;
                db.post(() -> listener.onChildAdded(snapshot(child(path, key)), before));
                previous = key;
            }
        }
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (db) {
            db.registrations.removeIf(r -> r.valueListener == listener);
        }
    }

    public void removeEventListener(ChildEventListener listener) {
        synchronized (db) {
            db.registrations.removeIf(r -> r.childListener == listener);
        }
    }

    private void register(Registration registration) {
        synchronized (db) {
            db.registrations.add(registration);
        }
    }

    DataSnapshot snapshot(String at) {
        return new DataSnapshot(new DatabaseReference(db, at), db.read(at));
    }

    static String child(String parent, String key) {
        return parent.isEmpty() ? key : parent + "/" + key;
    }

    /** Tells the listeners what a write at this path changed; before is the value it replaced. */
    void notifyWrite(Object before) {
        ArrayList<Registration> current;
        synchronized (db) {
            current = new ArrayList<>(db.registrations);
        }
        for (Registration r : current) {
            boolean related = r.path.isEmpty() || path.equals(r.path) || path.startsWith(r.path + "/") || r.path.startsWith(path + "/");
            if (!related) continue;
            if (r.valueListener != null) {
                db.post(() -> r.valueListener.onDataChange(snapshot(r.path)));
            } else if (!path.equals(r.path) && !r.path.startsWith(path + "/")) {
                String rest = r.path.isEmpty() ? path : path.substring(r.path.length() + 1);
                String key = rest.split("/")[0];
                notifyChild(r.childListener, r.path, key, path.equals(child(r.path, key)) && before == null);
            }
        }
    }

    private void notifyChild(ChildEventListener listener, String parent, String key, boolean added) {
        Object siblings = db.read(parent);
        DataSnapshot snapshot = snapshot(child(parent, key));
        if (snapshot.getValue() == null) {
            db.post(() -> listener.onChildRemoved(snapshot));
            return;
        }
        String previous = siblings instanceof TreeMap ? ((TreeMap<String, ?>) siblings).lowerKey(key) : null;
        if (added) db.post(() -> listener.onChildAdded(snapshot, previous));
        else db.post(() -> listener.onChildChanged(snapshot, previous));
    }

    static final class Registration {
        final String path;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;

        Registration(String path, ValueEventListener valueListener, ChildEventListener childListener) {
            this.path = path;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }
    }
}
