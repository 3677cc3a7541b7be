// Stand-in for LeanCloud's AVObject: a client copy of one row; changes reach the in-process backend on save.
package com.avos.avoscloud;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AVObject {
    final String className;
    String objectId;
    Date createdAt, updatedAt;
    final Map<String, Object> data = new LinkedHashMap<>();
    private final Set<String> dirty = new LinkedHashSet<>();
    private final Map<String, Integer> increments = new HashMap<>();
    private final Map<String, AVRelation<?>> relations = new HashMap<>();

    public AVObject(String className) { this.className = className; }

    static AVObject make(String cls) { return LocalBackend.USER.equals(cls) ? new AVUser() : new AVObject(cls); }

    public static AVObject createWithoutData(String className, String objectId) {
        AVObject o = make(className);
        o.objectId = objectId;
        return o;
    }

    public String getObjectId() { return objectId; }

    public Date getCreatedAt() { return createdAt; }

    public void put(String key, Object value) {
        data.put(key, value);
        dirty.add(key);
    }

    public Object get(String key) { return data.get(key); }

    public String getString(String key) {
        Object v = data.get(key);
        return v instanceof String ? (String) v : null;
    }

    public int getInt(String key) {
        Object v = data.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public Date getDate(String key) {
        Object v = data.get(key);
        return v instanceof Date ? (Date) v : null;
    }

    public List getList(String key) {
        Object v = data.get(key);
        return v instanceof List ? (List) v : null;
    }

    public AVObject getAVObject(String key) {
        Object v = data.get(key);
        return v instanceof AVObject ? (AVObject) v : null;
    }

    public AVUser getAVUser(String key) {
        Object v = data.get(key);
        return v instanceof AVUser ? (AVUser) v : null;
    }

    public AVFile getAVFile(String key) {
        Object v = data.get(key);
        return v instanceof AVFile ? (AVFile) v : null;
    }

    @SuppressWarnings("unchecked")
    public <T extends AVObject> AVRelation<T> getRelation(String key) {
        AVRelation<?> r = relations.get(key);
        if (r == null) relations.put(key, r = new AVRelation<T>(this, key));
        return (AVRelation<T>) r;
    }

    public void increment(String key) {
        Integer n = increments.get(key);
        increments.put(key, n == null ? 1 : n + 1);
    }

    public void saveInBackground() { saveInBackground(null); }

    public void saveInBackground(SaveCallback callback) {
        LocalBackend.post(callback, new LocalBackend.Job() {
            Object run() throws AVException {
                saveNow();
                return null;
            }
        });
    }

    /**
     * Nothing goes over the network: the row is changed directly in the in-process table, and a
     * new object's objectId and createdAt are set here.
     */
    void saveNow() throws AVException {
        LocalBackend.online();
        Date now = new Date();
        Map<String, Object> row;
        if (objectId == null) {
            objectId = LocalBackend.newId();
            createdAt = now;
            row = new LinkedHashMap<>();
            row.put("objectId", objectId);
            row.put("createdAt", now);
            LocalBackend.table(className).put(objectId, row);
        } else if ((row = LocalBackend.row(className, objectId)) == null) {
            throw new AVException(101, "Object is not found.");
        }
        for (String key : dirty) row.put(key, LocalBackend.in(data.get(key)));
        for (Map.Entry<String, Integer> e : increments.entrySet()) {
            Object old = row.get(e.getKey());
            long n = (old instanceof Number ? ((Number) old).longValue() : 0) + e.getValue();
            row.put(e.getKey(), n);
            data.put(e.getKey(), n);
        }
        for (Map.Entry<String, AVRelation<?>> e : relations.entrySet()) {
            Object old = row.get(e.getKey());
            LocalBackend.Rel rel = old instanceof LocalBackend.Rel ? (LocalBackend.Rel) old : new LocalBackend.Rel();
            e.getValue().apply(rel);
            row.put(e.getKey(), rel);
        }
        dirty.clear();
        increments.clear();
        row.put("updatedAt", updatedAt = now);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AVObject) || objectId == null) return false;
        AVObject other = (AVObject) o;
        return objectId.equals(other.objectId) && className.equals(other.className);
    }

    @Override
    public int hashCode() { return objectId == null ? System.identityHashCode(this) : objectId.hashCode(); }
}
