// Stand-in for LeanCloud's AVCloud: runs the cloud functions defined here against the in-process backend.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AVCloud {
    static boolean productionMode;

    public static void setProductionMode(boolean production) { productionMode = production; }

    /**
     * The params map is ignored, and only getBannerList exists. It is computed here against the
     * local tables rather than run as a deployed cloud function.
     */
    public static <T> void callFunctionInBackground(final String name, Map<String, ?> params, FunctionCallback<T> callback) {
        LocalBackend.post(callback, new LocalBackend.Job() {
            Object run() throws AVException {
                LocalBackend.online();
                if ("getBannerList".equals(name)) return bannerList();
                throw new AVException(141, "Cloud function not found: " + name);
            }
        });
    }

    /** Banner rows, newest first, flattened: pointers one level deep as "key.field", files as "key._url". */
    private static List<Map<String, Object>> bannerList() {
        List<Map<String, Object>> rows = new ArrayList<>(LocalBackend.table("Banner").values());
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return LocalBackend.cmp(b.get("createdAt"), a.get("createdAt"));
            }
        });
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> map = new LinkedHashMap<>();
            flatten(map, "", row, true);
            out.add(map);
        }
        return out;
    }

    private static void flatten(Map<String, Object> map, String prefix, Map<String, Object> row, boolean deep) {
        for (Map.Entry<String, Object> e : row.entrySet()) {
            String key = prefix + e.getKey();
            Object v = e.getValue();
            if (v instanceof LocalBackend.Ref) {
                LocalBackend.Ref ref = (LocalBackend.Ref) v;
                Map<String, Object> target = LocalBackend.row(ref.cls, ref.id);
                if (target == null) continue;
                if (LocalBackend.FILE.equals(ref.cls)) map.put(key + "._url", target.get("url"));
                else if (deep) flatten(map, key + ".", target, false);
            } else if (v instanceof Date) {
                map.put(key, LocalBackend.iso((Date) v));
            } else if (!(v instanceof LocalBackend.Rel) && !"password".equals(e.getKey())) {
                map.put(key, v);
            }
        }
    }
}
