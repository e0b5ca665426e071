// Stand-in for Firebase Realtime Database (not available here): one in-memory JSON tree shared by
// the whole process, with child and single-value listeners called on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private Object root;
    private final Map<String, List<ChildEventListener>> childListeners = new HashMap<>();
    private long lastPushTime;
    private long pushCounter;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** A new key, unique in the process, that sorts after every key made before it. */
    synchronized String newPushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        // The last 12 characters are a counter that restarts at 0 each new millisecond, unlike
        // Firebase, whose push IDs take 12 random characters in a new millisecond and only
        // increment them within the same one.
        pushCounter = now == lastPushTime ? pushCounter + 1 : 0;
        lastPushTime = now;
        return encode(now, 8) + encode(pushCounter, 12);
    }

    private static String encode(long v, int length) {
        char[] out = new char[length];
        for (int i = length - 1; i >= 0; i--, v >>>= 6) {
            out[i] = PUSH_CHARS.charAt((int) (v & 63));
        }
        return new String(out);
    }

    synchronized DataSnapshot snapshot(String path) {
        String key = path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
        return new DataSnapshot(key, copy(get(path)));
    }

    private Object get(String path) {
        Object node = root;
        for (String part : DatabaseReference.split(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        }
        return node;
    }

    synchronized void set(String path, Object value) {
        Object stored = normalize(value);
        Map<String, Map<String, Object>> before = new HashMap<>();
        for (String listened : childListeners.keySet()) {
            if (within(listened, path) || within(path, listened)) {
                before.put(listened, children(get(listened)));
            }
        }
        root = put(root, DatabaseReference.split(path), 0, stored);
        for (Map.Entry<String, Map<String, Object>> e : before.entrySet()) {
            Map<String, Object> old = e.getValue();
            Map<String, Object> now = children(get(e.getKey()));
            for (ChildEventListener l : childListeners.get(e.getKey())) {
                String previous = null;
                for (Map.Entry<String, Object> c : now.entrySet()) {
                    if (!old.containsKey(c.getKey())) {
                        deliver(e.getKey(), l, 'a', new DataSnapshot(c.getKey(), c.getValue()), previous);
                    } else if (!old.get(c.getKey()).equals(c.getValue())) {
                        deliver(e.getKey(), l, 'c', new DataSnapshot(c.getKey(), c.getValue()), previous);
                    }
                    previous = c.getKey();
                }
                for (Map.Entry<String, Object> c : old.entrySet()) {
                    if (!now.containsKey(c.getKey())) {
                        deliver(e.getKey(), l, 'r', new DataSnapshot(c.getKey(), c.getValue()), null);
                    }
                }
            }
        }
    }

    synchronized void addChildListener(String path, ChildEventListener listener) {
        childListeners.computeIfAbsent(path, p -> new ArrayList<>()).add(listener);
        String previous = null;
        for (Map.Entry<String, Object> c : children(get(path)).entrySet()) {
            deliver(path, listener, 'a', new DataSnapshot(c.getKey(), c.getValue()), previous);
            previous = c.getKey();
        }
    }

    synchronized void removeChildListener(ChildEventListener listener) {
        childListeners.values().forEach(list -> list.remove(listener));
        childListeners.values().removeIf(List::isEmpty);
    }

    /** Posts one event to the main looper; it is dropped if the listener was removed meanwhile. */
    private void deliver(String path, ChildEventListener l, char kind, DataSnapshot s, String previous) {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                List<ChildEventListener> list = childListeners.get(path);
                if (list == null || !list.contains(l)) {
                    return;
                }
            }
            if (kind == 'a') {
                l.onChildAdded(s, previous);
            } else if (kind == 'c') {
                l.onChildChanged(s, previous);
            } else {
                l.onChildRemoved(s);
            }
        });
    }

    private static boolean within(String ancestor, String path) {
        return ancestor.isEmpty() || path.equals(ancestor) || path.startsWith(ancestor + "/");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) copy(node) : new TreeMap<>();
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<>();
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            map.remove(path.get(i));
        } else {
            map.put(path.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    /** Deep copy with maps as sorted maps. */
    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> out = new TreeMap<>();
        ((Map<?, ?>) value).forEach((k, v) -> out.put((String) k, copy(v)));
        return out;
    }

    /** What is stored for a value: sorted maps (empty: nothing), Long/Double numbers, String, Boolean. */
    private static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Byte || value instanceof Short || value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        Map<String, Object> out = new TreeMap<>();
        if (value instanceof Map) {
            ((Map<?, ?>) value).forEach((k, v) -> {
                Object n = normalize(v);
                List<String> key = DatabaseReference.split(String.valueOf(k));
                if (key.size() != 1) {
                    throw new IllegalArgumentException("Invalid key in map: '" + k + "'");
                }
                if (n != null) {
                    out.put(key.get(0), n);
                }
            });
        } else {
            // Lists and plain objects are refused here, while Firebase's setValue also stores a
            // List and maps the getters or public fields of a custom class.
            throw new IllegalArgumentException("Cannot store " + value.getClass().getName()
                    + ": use a Map, String, Number or Boolean");
        }
        return out.isEmpty() ? null : out;
    }
}
