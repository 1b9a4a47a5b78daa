// Stand-in for Firebase's realtime database (see FirebaseDatabase): a path that can be written.
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, String path) {
        super(db, path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(db, child(path, pathString));
    }

    public DatabaseReference push() {
        return child(db.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Returns void here; the real setValue returns a Task for the write.
     */
    public void setValue(Object value) {
        Object before = db.read(path);
        db.write(path, value);
        notifyWrite(before);
    }
}
