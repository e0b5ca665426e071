// Stand-in for Firebase Realtime Database (not available here): an unchanging copy of a node.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** Last part of the path; null for the root. */
    public String getKey() {
        return key;
    }

    /** A Map (sorted by key) for a node with children, else the String/Long/Double/Boolean; null if nothing is there. */
    public Object getValue() {
        // Always a Map here. The real library may give a List when the keys are 0, 1, 2 and so on.
        return value;
    }

    public boolean exists() {
        return value != null;
    }

    /** The snapshot of a path below this one ('/' allowed). */
    public DataSnapshot child(String path) {
        Object node = value;
        String last = key;
        for (String part : DatabaseReference.split(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
            last = part;
        }
        return new DataSnapshot(last, node);
    }

    /** The direct children, in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }
}
