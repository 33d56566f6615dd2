/*
 * Stand-in for the Realtime Database's Query (see FirebaseDatabase): ordering, equalTo and limits
 * over the in-memory tree, and value listeners, added and removed.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {

    final FirebaseDatabase database;
    final String path;
    private final String orderChild; // null orders by key
    private final Object equalValue; // null keeps every child
    private final int limit; // > 0 from the front, < 0 from the back, 0 none

    Query(FirebaseDatabase database, String path) {
        this(database, path, null, null, 0);
    }

    private Query(FirebaseDatabase database, String path, String orderChild, Object equalValue, int limit) {
        this.database = database;
        this.path = path;
        this.orderChild = orderChild;
        this.equalValue = equalValue;
        this.limit = limit;
    }

    public Query orderByKey() {
        return new Query(database, path, null, equalValue, limit);
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child, equalValue, limit);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderChild, value, limit);
    }

    /**
     * A count of zero here means no limit and a negative one flips the end, where the real client
     * throws for a limit that is not positive.
     */
    public Query limitToFirst(int count) {
        return new Query(database, path, orderChild, equalValue, count);
    }

    public Query limitToLast(int count) {
        return new Query(database, path, orderChild, equalValue, -count);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener);
        database.deliver(this, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.deliver(this, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        // This removes the listener from every query on the database, not just from this one as
        // the real client does.
        database.unlisten(listener);
    }

    /** The data at path with this query's order, filter and limit applied to its children. */
    DataSnapshot snapshot() {
        Object value = database.get(path);
        String[] keys = FirebaseDatabase.segments(path);
        String key = keys.length == 0 ? null : keys[keys.length - 1];
        if (!(value instanceof Map) || (orderChild == null && equalValue == null && limit == 0)) return new DataSnapshot(key, value);

        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) value).entrySet());
        // By key, children keep the tree's plain string order, so "10" comes before "9", where the
        // real database puts integer-like keys first in numeric order.
        if (orderChild != null) children.sort(Comparator.comparing((Map.Entry<String, Object> child) -> sortValue(child), Query::compareValues));
        if (equalValue != null) children.removeIf(child -> !Objects.equals(sortValue(child), equalValue));
        int count = Math.abs(limit);
        if (limit > 0 && children.size() > count) children = children.subList(0, count);
        if (limit < 0 && children.size() > count) children = children.subList(children.size() - count, children.size());

        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) result.put(child.getKey(), child.getValue());
        return new DataSnapshot(key, result.isEmpty() ? null : result);
    }

    private Object sortValue(Map.Entry<String, Object> child) {
        if (orderChild == null) return child.getKey();
        return new DataSnapshot(null, child.getValue()).child(orderChild).getValue();
    }

    /** The database's order: missing, then false, true, numbers, strings and objects. Equal values keep key order. */
    private static int compareValues(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0 || a == null) return rank;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Comparable) return ((Comparable<Object>) a).compareTo(b);
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof String) return 3;
        return 4;
    }
}
