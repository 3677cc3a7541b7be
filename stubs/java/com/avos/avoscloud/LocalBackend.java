// Stand-in for the LeanCloud servers: an in-process store of rows by class; load/reset/lastSmsCode serve the start and tests.
package com.avos.avoscloud;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

public class LocalBackend {
    static final String FILE = "_File", USER = "_User";
    static final Map<String, Map<String, Map<String, Object>>> tables = new HashMap<>();
    static final Map<String, List<?>> cache = new HashMap<>();
    /** Codes still valid, by phone ("reset:" + phone for password resets). */
    static final Map<String, String> codes = new HashMap<>();
    /** Last SMS each phone received. */
    private static final Map<String, String> inbox = new HashMap<>();
    private static final Random random = new Random();

    /** A pointer (or, with class _File, a file) stored in a row. */
    static final class Ref {
        final String cls, id;

        Ref(String cls, String id) { this.cls = cls; this.id = id; }
    }

    /** A relation column: the target class and the related ids. */
    static final class Rel {
        String cls;
        final LinkedHashSet<String> ids = new LinkedHashSet<>();
    }

    abstract static class Job {
        abstract Object run() throws AVException;
    }

    public static synchronized void reset() {
        tables.clear();
        cache.clear();
        codes.clear();
        inbox.clear();
        AVUser.logOut();
        AVInstallation.current = null;
    }

    /** Replaces all data with the seed: {"Class": [row, ...]}; values {"$ptr":"Class/id"}, {"$file":"id"},
     *  {"$date":"ISO"}, {"$rel":"Class","ids":[...]}, {"$url":"path"} (a file relative to the seed's folder, served by the file store). */
    public static synchronized void load(File seed) throws IOException, JSONException {
        reset();
        JSONObject json = new JSONObject(new String(Files.readAllBytes(seed.toPath()), "UTF-8"));
        Date now = new Date();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String cls = it.next();
            JSONArray rows = json.getJSONArray(cls);
            for (int i = 0; i < rows.length(); i++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> row = (Map<String, Object>) decode(rows.getJSONObject(i), seed.getAbsoluteFile().getParentFile());
                if (!row.containsKey("objectId")) row.put("objectId", newId());
                if (!row.containsKey("createdAt")) row.put("createdAt", now);
                if (!row.containsKey("updatedAt")) row.put("updatedAt", row.get("createdAt"));
                table(cls).put((String) row.get("objectId"), row);
            }
        }
    }

    public static synchronized String lastSmsCode(String phone) { return inbox.get(phone); }

    private static Object decode(Object v, File dir) throws JSONException, IOException {
        if (v == JSONObject.NULL) return null;
        if (v instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) v).length(); i++) list.add(decode(((JSONArray) v).get(i), dir));
            return list;
        }
        if (!(v instanceof JSONObject)) return v;
        JSONObject o = (JSONObject) v;
        if (o.has("$ptr")) {
            String[] p = o.getString("$ptr").split("/");
            return new Ref(p[0], p[1]);
        }
        if (o.has("$file")) return new Ref(FILE, o.getString("$file"));
        if (o.has("$url")) return serve(new File(dir, o.getString("$url")));
        if (o.has("$date")) {
            try {
                return format().parse(o.getString("$date"));
            } catch (ParseException e) {
                throw new JSONException(e.getMessage());
            }
        }
        if (o.has("$rel")) {
            Rel rel = new Rel();
            rel.cls = o.getString("$rel");
            for (Object id : (List<?>) decode(o.getJSONArray("ids"), dir)) rel.ids.add((String) id);
            return rel;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            map.put(k, decode(o.get(k), dir));
        }
        return map;
    }

    private static SimpleDateFormat format() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    static String iso(Date d) { return format().format(d); }

    static Map<String, Map<String, Object>> table(String cls) {
        Map<String, Map<String, Object>> t = tables.get(cls);
        if (t == null) tables.put(cls, t = new LinkedHashMap<>());
        return t;
    }

    static Map<String, Object> row(String cls, String id) { return id == null ? null : table(cls).get(id); }

    static String newId() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 24; i++) sb.append(Character.forDigit(random.nextInt(16), 16));
        return sb.toString();
    }

    /** Runs the job on the main looper, after the caller returns, and hands its result to the callback. */
    static void post(final AVCallback callback, final Job job) {
        // Unlike the SDK, which does its network work in the background, the job itself runs on
        // the main thread here. Callbacks still arrive on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @SuppressWarnings("unchecked")
            public void run() {
                Object result = null;
                AVException error = null;
                try {
                    result = job.run();
                } catch (AVException e) {
                    error = e;
                }
                if (callback != null) callback.internalDone(result, error);
            }
        });
    }

    static void online() throws AVException {
        Context c = AVOSCloud.applicationContext;
        if (c == null) return;
        NetworkInfo n = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (n == null || !n.isConnected()) throw new AVException(100, "Connection failed.");
    }

    private static HttpServer fileServer;
    private static final Map<String, File> served = new HashMap<>();

    /** The file store: stored files are fetched over http from 127.0.0.1 (any query, such as a thumbnail's, is ignored). */
    static synchronized String serve(File file) throws IOException {
        if (fileServer == null) {
            fileServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            fileServer.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    File f;
                    synchronized (LocalBackend.class) {
                        f = served.get(exchange.getRequestURI().getPath());
                    }
                    if (f == null || !f.isFile()) {
                        exchange.sendResponseHeaders(404, -1);
                    } else {
                        byte[] bytes = Files.readAllBytes(f.toPath());
                        exchange.sendResponseHeaders(200, bytes.length);
                        exchange.getResponseBody().write(bytes);
                    }
                    exchange.close();
                }
            });
            fileServer.start();
        }
        String path = "/" + served.size() + "/" + file.getName();
        served.put(path, file);
        return "http://127.0.0.1:" + fileServer.getAddress().getPort() + path;
    }

    static File fileDir() {
        Context c = AVOSCloud.applicationContext;
        return new File(c != null ? c.getFilesDir() : new File(System.getProperty("java.io.tmpdir")), "avfiles");
    }

    /**
     * No SMS is sent. The code is only stored in codes and in the inbox that lastSmsCode reads.
     */
    static void sendSms(String key, String phone) throws AVException {
        online();
        if (phone == null || !phone.matches("1\\d{10}")) throw new AVException(127, "Invalid phone number.");
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        // The code stays valid until it is used or reset() runs, with no time limit, unlike the
        // service's codes, which expire.
        codes.put(key, code);
        inbox.put(phone, code);
    }

    /** A row as the client sees it: pointers on include paths fetched, other pointers bare, files resolved. */
    static AVObject build(String cls, Map<String, Object> row, Set<String> include, String path) {
        AVObject o = AVObject.make(cls);
        o.objectId = (String) row.get("objectId");
        o.createdAt = (Date) row.get("createdAt");
        o.updatedAt = (Date) row.get("updatedAt");
        for (Map.Entry<String, Object> e : row.entrySet()) {
            String k = e.getKey();
            if ("objectId".equals(k) || "createdAt".equals(k) || "updatedAt".equals(k) || "password".equals(k) || "authData".equals(k)) continue;
            Object v = out(e.getValue(), include, path + k);
            if (v != null) o.data.put(k, v);
        }
        return o;
    }

    private static Object out(Object v, Set<String> include, String path) {
        if (v instanceof Rel) return null;
        if (v instanceof Ref) {
            Ref r = (Ref) v;
            Map<String, Object> target = row(r.cls, r.id);
            if (FILE.equals(r.cls)) return target == null ? null : new AVFile(target);
            if (target != null && include.contains(path)) return build(r.cls, target, include, path + ".");
            return AVObject.createWithoutData(r.cls, r.id);
        }
        if (v instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object x : (List<?>) v) list.add(out(x, include, path));
            return list;
        }
        return v instanceof Date ? new Date(((Date) v).getTime()) : v;
    }

    /** A client value as stored: unsaved files and objects are saved first and kept as references. */
    static Object in(Object v) throws AVException {
        if (v instanceof AVFile) {
            ((AVFile) v).saveNow();
            return new Ref(FILE, ((AVFile) v).id);
        }
        if (v instanceof AVObject) {
            AVObject o = (AVObject) v;
            if (o.objectId == null) o.saveNow();
            return new Ref(o.className, o.objectId);
        }
        if (v instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object x : (List<?>) v) list.add(in(x));
            return list;
        }
        return v instanceof Date ? new Date(((Date) v).getTime()) : v;
    }

    static Map<String, Object> findUser(String key, Object value) {
        for (Map<String, Object> row : table(USER).values()) if (eq(row.get(key), value)) return row;
        return null;
    }

    /** Equality as queries use it: a list column matches when it contains the value. */
    static boolean eq(Object a, Object b) {
        if (a instanceof List) {
            for (Object x : (List<?>) a) if (eq(x, b)) return true;
            return false;
        }
        if (a instanceof Number && b instanceof Number) return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        return a == null ? b == null : a.equals(b);
    }

    /** Order with missing values first. */
    @SuppressWarnings("unchecked")
    static int cmp(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Comparable && a.getClass() == b.getClass()) return ((Comparable<Object>) a).compareTo(b);
        return 0;
    }
}
