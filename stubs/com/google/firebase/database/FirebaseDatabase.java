/*
 * Stand-in for the Firebase Realtime Database client, which no registry serves here: one JSON tree
 * in memory, loaded at first use from the file that the system property "firebase.database" names
 * (the shape of a database export), else empty. One database per FirebaseApp, as the real client has.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final FirebaseApp app;
    private final Map<String, Object> root = new TreeMap<>();
    private final List<Object[]> listeners = new ArrayList<>(); // {Query, ValueEventListener}
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private FirebaseDatabase(FirebaseApp app) {
        this.app = app;
        String file = System.getProperty("firebase.database");
        if (file != null) {
            try {
                Object data = toTree(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), "UTF-8")));
                if (data != null) root.putAll((Map<String, Object>) data);
            } catch (IOException | org.json.JSONException e) {
                throw new IllegalStateException("Can't load the database file " + file, e);
            }
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) instance = new FirebaseDatabase(app);
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** The value at path: a map of children, a String, Long, Double or Boolean, or null. */
    Object get(String path) {
        Object node = root;
        for (String key : segments(path)) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Writes each value under base (null removes it), then tells the listeners once. */
    void write(String base, Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // Keys are not checked here; the real client rejects paths containing '.', '#', '$',
            // '[' or ']'.
            String[] keys = segments(join(base, entry.getKey()));
            Object value = toTree(entry.getValue());
            if (keys.length == 0) {
                root.clear();
                if (value instanceof Map) root.putAll((Map<String, Object>) value);
                continue;
            }
            List<Map<String, Object>> parents = new ArrayList<>();
            Map<String, Object> node = root;
            for (int i = 0; i < keys.length - 1 && node != null; i++) {
                parents.add(node);
                Object child = node.get(keys[i]);
                if (!(child instanceof Map) && value != null) node.put(keys[i], child = new TreeMap<String, Object>());
                node = child instanceof Map ? (Map<String, Object>) child : null;
            }
            if (node == null) continue; // nothing there to remove
            if (value != null) {
                node.put(keys[keys.length - 1], value);
                continue;
            }
            node.remove(keys[keys.length - 1]);
            // A node left with no children is gone, as in the real database.
            for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                parents.get(i).remove(keys[i]);
                node = parents.get(i);
            }
        }
        for (Object[] entry : listeners) {
            Query query = (Query) entry[0];
            // Fires for every listener on an ancestor or descendant path even if its data didn't
            // change; the real client fires only on a change.
            if (related(query.path, base)) deliver(query, (ValueEventListener) entry[1]);
        }
    }

    void listen(Query query, ValueEventListener listener) {
        listeners.add(new Object[]{query, listener});
    }

    void unlisten(ValueEventListener listener) {
        listeners.removeIf(entry -> entry[1] == listener);
    }

    /** Calls the listener with the query's current data on the main thread, as the real client does. */
    void deliver(Query query, ValueEventListener listener) {
        mainThread.post(() -> listener.onDataChange(query.snapshot()));
    }

    private static boolean related(String a, String b) {
        return a.equals(b) || a.isEmpty() || b.isEmpty() || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    static String join(String base, String path) {
        String joined = base + "/" + path;
        return String.join("/", segments(joined));
    }

    static String[] segments(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) if (!key.isEmpty()) keys.add(key);
        return keys.toArray(new String[0]);
    }

    /** A JSON value, map, number or object as the tree holds it: whole numbers as Long, objects by their public fields and getters. */
    static Object toTree(Object value) {
        if (value == null || value == JSONObject.NULL) return null;
        if (value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) ((Number) value).longValue() : (Object) d;
        }
        Map<String, Object> map = new TreeMap<>();
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                putChild(map, key, json.opt(key));
            }
        } else if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) putChild(map, entry.getKey().toString(), entry.getValue());
        } else {
            try {
                for (Field field : value.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) putChild(map, field.getName(), field.get(value));
                }
                for (Method method : value.getClass().getMethods()) {
                    String name = method.getName();
                    if (name.startsWith("get") && name.length() > 3 && method.getParameterCount() == 0
                            && !Modifier.isStatic(method.getModifiers()) && method.getDeclaringClass() != Object.class) {
                        putChild(map, Character.toLowerCase(name.charAt(3)) + name.substring(4), method.invoke(value));
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Can't store " + value.getClass(), e);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(Map<String, Object> map, String key, Object value) {
        Object child = toTree(value);
        if (child != null) map.put(key, child);
    }
}
