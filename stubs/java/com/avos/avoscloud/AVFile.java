// Stand-in for LeanCloud's AVFile: a _File row of the in-process backend; local files are copied into app storage on save.
package com.avos.avoscloud;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class AVFile {
    String id;
    private final String name;
    private String url;
    private byte[] bytes;

    /**
     * metaData is ignored here, unlike the real class, which keeps it with the file.
     */
    public AVFile(String name, String url, Map<String, Object> metaData) {
        this.name = name;
        this.url = url;
    }

    AVFile(Map<String, Object> row) {
        this((String) row.get("name"), (String) row.get("url"), null);
        id = (String) row.get("objectId");
    }

    public static AVFile withAbsoluteLocalPath(String name, String absoluteLocalPath) throws IOException {
        AVFile f = new AVFile(name, null, null);
        f.bytes = Files.readAllBytes(new File(absoluteLocalPath).toPath());
        return f;
    }

    public static void withObjectIdInBackground(final String objectId, GetFileCallback<AVFile> callback) {
        LocalBackend.post(callback, new LocalBackend.Job() {
            Object run() throws AVException {
                LocalBackend.online();
                Map<String, Object> row = LocalBackend.row(LocalBackend.FILE, objectId);
                if (row == null) throw new AVException(101, "Could not find file.");
                return new AVFile(row);
            }
        });
    }

    public String getUrl() { return url; }

    /** The image service's scaled copy; a file on this machine has no such service and is given as is. */
    public String getThumbnailUrl(boolean scaleToFit, int width, int height) {
        if (url == null || url.startsWith("file:")) return url;
        return url + "?imageView/" + (scaleToFit ? 2 : 1) + "/w/" + width + "/h/" + height + "/q/100/format/png";
    }

    public void saveInBackground(SaveCallback callback) {
        LocalBackend.post(callback, new LocalBackend.Job() {
            Object run() throws AVException {
                saveNow();
                return null;
            }
        });
    }

    void saveNow() throws AVException {
        if (id != null) return;
        LocalBackend.online();
        String newId = LocalBackend.newId();
        if (bytes != null) {
            // The bytes are copied into a local folder and served from this machine instead of
            // being uploaded to cloud storage, so the url is only reachable while the local
            // backend runs.
            File target = new File(LocalBackend.fileDir(), newId + "-" + name);
            try {
                target.getParentFile().mkdirs();
                Files.write(target.toPath(), bytes);
                url = LocalBackend.serve(target);
            } catch (IOException e) {
                throw new AVException(1, e.toString());
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        Date now = new Date();
        row.put("objectId", newId);
        row.put("name", name);
        row.put("url", url);
        row.put("createdAt", now);
        row.put("updatedAt", now);
        LocalBackend.table(LocalBackend.FILE).put(newId, row);
        id = newId;
    }
}
