/*
 * Stand-in for the Realtime Database's DataSnapshot (see FirebaseDatabase): a key and the value
 * under it, children in the order the query gave.
 */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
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

    public DataSnapshot child(String path) {
        Object node = value;
        String[] keys = FirebaseDatabase.segments(path);
        for (String k : keys) node = node instanceof Map ? ((Map<?, ?>) node).get(k) : null;
        return new DataSnapshot(keys[keys.length - 1], node);
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    /** A new object of that class filled from the children by property name, or the value itself. */
    public <T> T getValue(Class<T> valueType) {
        // A plain value is only cast, so asking for Integer where the tree holds a Long throws
        // ClassCastException here, where the real client converts it.
        if (!(value instanceof Map)) return valueType.cast(value);
        try {
            Constructor<T> constructor = valueType.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                Field field = field(valueType, child.getKey().toString());
                // Fields are set directly, private and inherited ones too, bypassing setters,
                // unlike the real client; a child with no matching field is skipped silently.
                if (field != null) field.set(object, convert(child.getValue(), field.getType()));
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't make " + valueType.getName() + " from " + key, e);
        }
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) children.add(new DataSnapshot(child.getKey().toString(), child.getValue()));
        }
        return children;
    }

    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == long.class || type == Long.class) return number.longValue();
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
        }
        if (type == String.class && value != null) return value.toString();
        return value;
    }
}
