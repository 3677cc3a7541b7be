// Stand-in for LeanCloud's AVRelation: adds and removes wait for the owner's save; getQuery reads the stored relation.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.List;

public class AVRelation<T extends AVObject> {
    private final AVObject owner;
    private final String key;
    private final List<T> added = new ArrayList<>(), removed = new ArrayList<>();

    AVRelation(AVObject owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    public void add(T object) {
        removed.remove(object);
        if (!added.contains(object)) added.add(object);
    }

    public void remove(T object) {
        added.remove(object);
        if (!removed.contains(object)) removed.add(object);
    }

    public AVQuery<T> getQuery() { return new AVQuery<>(owner, key); }

    void apply(LocalBackend.Rel rel) throws AVException {
        for (T o : added) {
            LocalBackend.Ref ref = (LocalBackend.Ref) LocalBackend.in(o);
            rel.cls = ref.cls;
            rel.ids.add(ref.id);
        }
        for (T o : removed) rel.ids.remove(o.objectId);
        added.clear();
        removed.clear();
    }
}
