// Stand-in for LeanCloud's AVQuery: filters, orders and pages rows of the in-process backend, with a query cache.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class AVQuery<T extends AVObject> {
    /**
     * Only three of the library's cache policies exist here; the others, such as CACHE_ONLY and
     * NETWORK_ELSE_CACHE, are missing.
     */
    public enum CachePolicy { CACHE_ELSE_NETWORK, CACHE_THEN_NETWORK, NETWORK_ONLY }

    private final String className;
    private final AVObject owner;
    private final String relationKey;
    private final List<Object[]> conditions = new ArrayList<>();
    private final List<String> orders = new ArrayList<>();
    private final Set<String> include = new TreeSet<>();
    private int skip, limit = 100;
    private CachePolicy policy;

    public AVQuery(String className) {
        this.className = className;
        this.owner = null;
        this.relationKey = null;
    }

    AVQuery(AVObject owner, String relationKey) {
        this.className = null;
        this.owner = owner;
        this.relationKey = relationKey;
    }

    public AVQuery<T> include(String key) {
        include.add(key);
        return this;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) { return where("=", key, value); }

    public AVQuery<T> whereNotEqualTo(String key, Object value) { return where("!=", key, value); }

    public AVQuery<T> whereLessThan(String key, Object value) { return where("<", key, value); }

    private AVQuery<T> where(String op, String key, Object value) {
        conditions.add(new Object[]{op, key, value});
        return this;
    }

    public AVQuery<T> addAscendingOrder(String key) {
        orders.add(key);
        return this;
    }

    public AVQuery<T> addDescendingOrder(String key) {
        orders.add("-" + key);
        return this;
    }

    public AVQuery<T> setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    public AVQuery<T> limit(int limit) { return setLimit(limit); }

    /**
     * There is no upper bound on the limit here, unlike the real service, which caps a query at
     * 1000 results.
     */
    public AVQuery<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public AVQuery<T> setCachePolicy(CachePolicy policy) {
        this.policy = policy;
        return this;
    }

    public AVQuery<T> setPolicy(CachePolicy policy) { return setCachePolicy(policy); }

    public void findInBackground(FindCallback<T> callback) { fetch(null, false, callback); }

    public void getInBackground(String objectId, GetCallback<T> callback) { fetch(objectId, true, callback); }

    public void getFirstInBackground(GetCallback<T> callback) { fetch(null, true, callback); }

    public void countInBackground(CountCallback callback) {
        LocalBackend.post(callback, new LocalBackend.Job() {
            Object run() throws AVException {
                return rows(null).size();
            }
        });
    }

    private void fetch(final String id, final boolean one, AVCallback<?> callback) {
        final String key = (owner != null ? owner.className + "/" + owner.objectId + "." + relationKey : className)
                + describe() + include + skip + "/" + limit + (one ? "/one/" + id : "");
        final List<?> hit = LocalBackend.cache.get(key);
        if (policy == CachePolicy.CACHE_THEN_NETWORK || (policy == CachePolicy.CACHE_ELSE_NETWORK && hit != null)) {
            LocalBackend.post(callback, new LocalBackend.Job() {
                Object run() throws AVException {
                    if (hit == null) throw new AVException(120, "Cache Missing");
                    return answer(hit, id, one);
                }
            });
            if (policy == CachePolicy.CACHE_ELSE_NETWORK) return;
        }
        LocalBackend.post(callback, new LocalBackend.Job() {
            Object run() throws AVException {
                List<AVObject> found = new ArrayList<>();
                List<Map<String, Object>> rows = rows(id);
                for (int i = skip; i < rows.size() && found.size() < (one ? 1 : limit); i++) {
                    Map<String, Object> row = rows.get(i);
                    found.add(LocalBackend.build(resolvedClass(), row, include, ""));
                }
                // A query with no policy set neither reads nor writes the cache. This stands in
                // for the library's default of IGNORE_CACHE.
                if (policy != null) LocalBackend.cache.put(key, found);
                return answer(found, id, one);
            }
        });
    }

    private static Object answer(List<?> list, String id, boolean one) throws AVException {
        if (!one) return new ArrayList<>(list);
        if (list.isEmpty() && id != null) throw new AVException(101, "Object is not found.");
        return list.isEmpty() ? null : list.get(0);
    }

    private String describe() {
        StringBuilder sb = new StringBuilder();
        for (Object[] c : conditions) {
            sb.append(c[1]).append(c[0]).append(c[2] instanceof Date ? ((Date) c[2]).getTime() : c[2]).append('&');
        }
        return sb.append(orders).toString();
    }

    private LocalBackend.Rel relation() {
        Map<String, Object> row = LocalBackend.row(owner.className, owner.objectId);
        Object rel = row == null ? null : row.get(relationKey);
        return rel instanceof LocalBackend.Rel ? (LocalBackend.Rel) rel : null;
    }

    private String resolvedClass() {
        if (owner == null) return className;
        LocalBackend.Rel rel = relation();
        return rel == null ? null : rel.cls;
    }

    /** Matching rows in order (skip and limit not applied). */
    private List<Map<String, Object>> rows(String id) throws AVException {
        LocalBackend.online();
        List<Map<String, Object>> all = new ArrayList<>();
        if (owner == null) {
            all.addAll(LocalBackend.table(className).values());
        } else if (relation() != null) {
            LocalBackend.Rel rel = relation();
            for (String relatedId : rel.ids) {
                Map<String, Object> row = LocalBackend.row(rel.cls, relatedId);
                if (row != null) all.add(row);
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : all) {
            if ((id == null || id.equals(row.get("objectId"))) && matches(row)) out.add(row);
        }
        Collections.sort(out, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                for (String order : orders) {
                    boolean desc = order.startsWith("-");
                    String key = desc ? order.substring(1) : order;
                    int c = LocalBackend.cmp(a.get(key), b.get(key));
                    if (c != 0) return desc ? -c : c;
                }
                return 0;
            }
        });
        return out;
    }

    private boolean matches(Map<String, Object> row) {
        for (Object[] c : conditions) {
            Object v = row.get(c[1]);
            if ("=".equals(c[0]) && !LocalBackend.eq(v, c[2])) return false;
            if ("!=".equals(c[0]) && LocalBackend.eq(v, c[2])) return false;
            if ("<".equals(c[0]) && (v == null || LocalBackend.cmp(v, c[2]) >= 0)) return false;
        }
        return true;
    }
}
