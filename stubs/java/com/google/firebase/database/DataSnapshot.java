// Stand-in for Firebase's realtime database (see FirebaseDatabase): the value at a path when read.
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        // Only a cast here; the real client also converts numbers and maps values onto other
        // classes.
        if (value == null || valueType.isInstance(value)) return valueType.cast(value);
        throw new DatabaseException("Can't convert " + value.getClass().getName() + " to " + valueType.getName());
    }

    public boolean hasChild(String path) {
        return child(path).getValue() != null;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        for (String key : FirebaseDatabase.segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(ref.child(path), node);
    }
}
